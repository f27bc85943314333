package pelvaro.alex.comanderistobarpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Builds the printable text of an order from the rows of adapter, grouped by course, with a
 * running price total.
 */
@SuppressLint("NewApi")
public class comandeold extends Activity {

    ArrayAdapter<String> adapter;

    EditText ettavolo;
    EditText etnote;
    EditText etcameriere;

    String fattura="";

    String notefm;

    String comandaxstampa;

    private DbAdapter dbHelper;
    private Cursor cursor;

    /*
     * Builds the text of the order printout, grouping the lines by course and totalling the prices.
     */
    public void creacomandaxstampadettagliata(String adcat){

        comandaxstampa="";
        comandaxstampa=adcat+"\r\n";
        comandaxstampa=comandaxstampa+"\r\n";
        comandaxstampa=comandaxstampa+getResources().getString(R.string.tvcameriere)+" : "+etcameriere.getText()+"\r\n";
        comandaxstampa=comandaxstampa+"\r\n";
        comandaxstampa=comandaxstampa+getResources().getString(R.string.tvtavolo)+" NR. "+ettavolo.getText().toString();
        comandaxstampa=comandaxstampa+"\r\n";
        comandaxstampa=comandaxstampa+"********************";
        comandaxstampa=comandaxstampa+"\r\n";


        String jmp1="PRIMA PORTATA \r\n";
        String jmp2="SECONDA PORTATA \r\n";
        String jmp3="TERZA PORTATA \r\n";
        String jmp4="QUARTA PORTATA \r\n";
        float tmptot=0.0f;
        float prezzo=0.0f;
        int gp1=0;
        int gp2=0;
        int gp3=0;
        int gp4=0;


        for(int ik=0;ik<adapter.getCount();ik++){

            dbHelper = new DbAdapter(getApplicationContext());
            dbHelper.open();

            String tprod=adapter.getItem(ik);

            String temp=adapter.getItem(ik);

            // A row with none of the markers is a main dish, written as "qty : name", e.g. "2 :
            // Pasta". It sets which course the rows after it belong to.
            if(adapter.getItem(ik).contains("-")==false&&adapter.getItem(ik).contains("* ")==false&&adapter.getItem(ik).contains("(B)")==false&&adapter.getItem(ik).contains("(R)")==false&&adapter.getItem(ik).contains("(P)")==false){

                // The " (Port. :" suffix is cut off so that only the product name is left for the
                // price lookup.
                if(tprod.contains(" (Port. :")){
                    String tz=tprod.substring(0, tprod.indexOf(" (Port. :",0));
                    tprod=tz;
                }

                // This takes everything up to one character before the first colon, so the format
                // needs exactly one space before it: "2 : Pasta" gives "2". The name starts two
                // characters after the colon.
                String qtaxgiornale=tprod.substring(0,tprod.indexOf(":")-1);

                tprod=tprod.substring(tprod.indexOf(":")+2);

                Cursor cursor = dbHelper.fetchProductsByFilter(tprod);

                // Loop through all Results
                while(cursor.moveToNext()) {
                    prezzo=cursor.getFloat(cursor.getColumnIndex("price"));
                }

                dbHelper.close();



                // Only one of gp1..gp4 is 1 at a time. The most recent main dish picks the course
                // section for every modifier row that follows, until the next main dish.
                if(temp.contains("1°")){

                    jmp1=jmp1+qtaxgiornale+" : "+tprod+" "+String.valueOf((Integer.parseInt(qtaxgiornale)*prezzo))+" E \r\n";

                    gp1=1;
                    gp2=0;
                    gp3=0;
                    gp4=0;
                }

                if(temp.contains("2°")){
                    jmp2=jmp2+qtaxgiornale+" : "+tprod+" "+String.valueOf((Integer.parseInt(qtaxgiornale)*prezzo))+" E \r\n";

                    gp1=0;
                    gp2=1;
                    gp3=0;
                    gp4=0;
                }

                if(temp.contains("3°")){
                    jmp3=jmp3+qtaxgiornale+" : "+tprod+" "+String.valueOf((Integer.parseInt(qtaxgiornale)*prezzo))+" E \r\n";

                    gp1=0;
                    gp2=0;
                    gp3=1;
                    gp4=0;
                }

                if(temp.contains("4°")){
                    jmp4=jmp4+qtaxgiornale+" : "+tprod+" "+String.valueOf((Integer.parseInt(qtaxgiornale)*prezzo))+" E \r\n";

                    gp1=0;
                    gp2=0;
                    gp3=0;
                    gp4=1;
                }

                // Quantity times unit price, e.g. 2 * 3.5 adds 7.0 to the total.
                tmptot=tmptot+(Integer.parseInt(qtaxgiornale)*prezzo);

            }


            // A "-" row that is not "(sto)" adds its quantity times price to the total and is
            // printed under the current course.
            if(adapter.getItem(ik).contains("-")==true&&adapter.getItem(ik).contains("(sto)")==false&&adapter.getItem(ik).contains("* ")==false&&adapter.getItem(ik).contains("(B)")==false&&adapter.getItem(ik).contains("(R)")==false&&adapter.getItem(ik).contains("(P)")==false){


                // The first two characters of the row are dropped. Here tprod still equals the
                // whole row, because only the main-dish branch changes it.
                String gjp1=temp.substring(2,tprod.length());

                String[] parti = gjp1.split(":");
                String qrtxg= parti[0];
                String prod=parti[1];

                prod=prod.trim();

                Cursor cursor = dbHelper.fetchProductsByFilter(prod);

                // Loop through all Results
                while(cursor.moveToNext()) {
                    prezzo=cursor.getFloat(cursor.getColumnIndex("price"));
                }

                dbHelper.close();



                tmptot=tmptot+(Integer.parseInt(qrtxg)*prezzo);


                // A modifier row that comes before any main dish has all flags at 0. It is not
                // printed, but its price still counts toward the total.
                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }

            }

            // A "(sto)" row subtracts its quantity times price from the total instead of adding
            // it.
            if(adapter.getItem(ik).contains("(sto)")==true&&adapter.getItem(ik).contains("* ")==false&&adapter.getItem(ik).contains("(B)")==false&&adapter.getItem(ik).contains("(R)")==false&&adapter.getItem(ik).contains("(P)")==false){


                temp=temp.substring(2,tprod.length());

                String qrtxg=temp.split(":")[0];

                // A fixed 9 characters are skipped to reach the product name, so the row layout
                // must match exactly for the lookup to find the product.
                temp=temp.substring(9,temp.length());


                Cursor cursor = dbHelper.fetchProductsByFilter(temp);

                // Loop through all Results
                while(cursor.moveToNext()) {
                    prezzo=cursor.getFloat(cursor.getColumnIndex("price"));
                }

                dbHelper.close();


                tmptot=tmptot-(Integer.parseInt(qrtxg)*prezzo);


                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }
            }

            // "* " rows carry no price and are only copied under the current course.
            if(adapter.getItem(ik).contains("* ")==true){
                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }
            }

            if(adapter.getItem(ik).contains("(B)")==true){
                // For "(B)", "(P)" and "(R)" rows, the 3-character prefix is dropped and the text
                // after the first colon, minus its leading character, is read as a price and added
                // to the total as it is.
                temp=adapter.getItem(ik).substring(3);

                temp=temp.split(":")[1].substring(1);

                tmptot=tmptot+Float.valueOf(temp);

                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }

            }

            if(adapter.getItem(ik).contains("(P)")==true){
                temp=adapter.getItem(ik).substring(3);

                temp=temp.split(":")[1].substring(1);

                tmptot=tmptot+Float.valueOf(temp);

                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }

            }

            if(adapter.getItem(ik).contains("(R)")==true){
                temp=adapter.getItem(ik).substring(3);

                temp=temp.split(":")[1].substring(1);

                tmptot=tmptot+Float.valueOf(temp);

                if(gp1==1){
                    jmp1=jmp1+adapter.getItem(ik)+"\r\n";
                }
                if(gp2==1){
                    jmp2=jmp2+adapter.getItem(ik)+"\r\n";
                }
                if(gp3==1){
                    jmp3=jmp3+adapter.getItem(ik)+"\r\n";
                }
                if(gp4==1){
                    jmp4=jmp4+adapter.getItem(ik)+"\r\n";
                }

            }

        }


        // Course headers are always printed, even when a course has no rows.
        comandaxstampa=comandaxstampa+jmp1+jmp2+jmp3+jmp4;

        comandaxstampa=comandaxstampa+"\r\n";
        comandaxstampa=comandaxstampa+"********************";
        comandaxstampa=comandaxstampa+"\r\n";
        // The total uses float's default text form, e.g. "7.0".
        comandaxstampa=comandaxstampa+getResources().getString(R.string.tvtotale)+" : "+String.valueOf(tmptot)+" E \r\n";


        // Blank lines are added before and after the body, and fattura is placed after the total.
        comandaxstampa="\r\n"+comandaxstampa+"\r\n"+fattura+"\r\n";

        comandaxstampa="\r\n"+comandaxstampa+"NOTE : \r\n\r\n";

        comandaxstampa=comandaxstampa+etnote.getText()+"\r\n"+notefm;


        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());

        comandaxstampa=comandaxstampa+"\r\n"+formattedDate;






        // fattura is cleared so it appears in only one printout.
        fattura="";

    }


    private static class listaitem {
        EditText portate;
        EditText titlename;
    }

}
