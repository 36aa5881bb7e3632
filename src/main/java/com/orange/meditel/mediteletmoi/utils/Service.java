/*
 * Collects stateless static helpers for input checks by regular expression or number parsing, and
 * for the distance between two points given in microdegrees. Others read a text asset, write a
 * private app file, run a blocking GET that returns the body as one string, and get the first
 * Google account name. Two more map balance-line type codes to string and drawable resources. The
 * methods share no state and can be called in any order.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.util.Log;

import com.orange.meditel.mediteletmoi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class Service {

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public static boolean isNumber(String numero){
        // Requires at least one ASCII digit and nothing else: "0123" passes, while "" and "-5"
        // fail.
        return Pattern.compile("\\d+").matcher(numero).matches();
    }

    public static boolean isMaileVali(String email){
        return Pattern.compile(EMAIL_PATTERN).matcher(email).matches();
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            // Anything Double.parseDouble accepts passes, such as " 1.5 ", "1e3" or "NaN". A null
            // argument throws NullPointerException, which is not caught here.
            Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            Log.e("error catched","exception",nfe);
            return false;
        }
        return true;
    }
    public static float DistanceTwo(double param0, double param1, double param2,double param3){
        Location location = new Location("");
        Location location1= new Location("");

        // Coordinates arrive as integers scaled by one million, so 33589886 becomes 33.589886
        // degrees. The returned distance is in meters.
        location.setLatitude(param0/1E6);
        location.setLongitude(param1/1E6);
        location1.setLatitude(param2/1E6);
        location1.setLongitude(param3/1E6);
      return   location.distanceTo(location1);
    }

    public static String getStringFromassets(String fromasset,Context c)  {
        AssetManager am =c.getAssets();
        InputStream is = null;
        try {
            is = am.open(fromasset);
        } catch (IOException e) {
            Log.e("error catched","exception",e);
        }
        // If open failed, is is still null and the reader throws, so the catch below turns that
        // into a null return.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is),8);
            StringBuilder sb = new StringBuilder();
            String f;
            while ((f = reader.readLine())!=null){
                // Every line, the last included, ends with "\n" in the result, whatever the
                // original line endings were.
                sb.append(f+"\n");
            }
            is.close();
            return sb.toString();
        }catch (Exception e){
            Log.e("error catched","exception",e);
            return null;
        }
    }

    public static void saveFile(Context c,String fileone,String content) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name in the app's internal storage.
        OutputStreamWriter fileOut = new OutputStreamWriter(c.openFileOutput(fileone, Context.MODE_PRIVATE));
        fileOut.write(content);
        fileOut.close();
    }
    /**
     * This is a blocking network call and must run off the main thread. Only the connect timeout
     * is set, and no read timeout.
     */
    public static String getfromUrl(String toURl) throws IOException {
            URL url =new URL(toURl);
            HttpURLConnection connection=(HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(120000);
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String response="";
            String tmpResponse;
            while ((tmpResponse=bufferedReader.readLine())!=null){
                // Line breaks are dropped, so lines are joined end to end.
                response=response+tmpResponse;
            }
            bufferedReader.close();
            StringBuilder buff=new StringBuilder("");
            char[] ff = response.toCharArray();
            for (int i=0;i<ff.length;i++) {
                char c = ff[i];
                int x = (int) c;
                // Characters whose code is 65000 or higher are removed, so a byte order mark
                // U+FEFF (65279) is dropped.
                if (x < 65000)  buff.append(ff[i]);
            }
        return buff.toString();

    }
    public static String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);

        // Gives the name of the first com.google account, or null when there is none.
        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    public static int getLabelLigneSolde(int type ){
        // Types 3, 4 and 6 have their own label; any other value, type 2 included, falls back to
        // mon_solde_solde.
        switch(type) {
           case 3:
                return R.string.mon_solde_sms;
            case 4:
                return R.string.mon_solde_data;

            case 6:
                return R.string.mon_solde_promotion;

                default:
                return R.string.mon_solde_solde;
        }
    }

    public static int getIconligneSolde(int type ) {
        switch (type) {
            // Unlike the labels, type 2 has its own icon here.
            case 2:
                return R.drawable.orange_solde_dirham;

            case 3:
                return R.drawable.orange_solde_sms;
            case 4:
                return R.drawable.orange_solde_data;

            case 6:
                return R.drawable.orange_solde_promotions;

            default:
                return R.drawable.orange_solde_solde;

        }
    }

    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        // The first account returned is taken, and an empty array gives null.
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }



}
