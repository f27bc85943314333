/*
 * Network printout followed by a paper feed and a full cut (ESC/POS GS V 66 n).
 */
package pelvaro.alex.comanderistobarpay;

public class printwifiandcut extends printwifi {
	@Override
	byte[] trailer() {
		return new byte[] { 0x1D, 0x56, 66, 3 };
	}
}
