/*
 * Sends the printout text to the network printer at the given address, as printwifi does.
 */
package pelvaro.alex.comanderistobarpay;

public class sendwifi extends printwifi {
}
