/*
 * The saved order of one table: waiter, table, total, notes and the order rows. It is written to
 * tavoli.ser with the whole list of tables, so it must stay Serializable.
 */
package pelvaro.alex.comanderistobarpay;

import java.io.Serializable;
import java.util.ArrayList;

public class daticomanda implements Serializable {
	private static final long serialVersionUID = 1L;
	String cameriere;
	String tavolo;
	String totale;
	String note;
	ArrayList<String> lista;
}
