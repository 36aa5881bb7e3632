/*
 * Picks a typeface by the language string that Utils.loadLocale returns: for ar each getter loads
 * a DroidKufi font from the app assets, and for any other value a Roboto font. Each call builds a
 * fresh Typeface, stores it in the matching public static field and returns it. On any exception
 * the getter returns null and leaves that field as it was.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class Fonts {
	public static Typeface open_sans_regular ;
	public static Typeface open_sans_bold ;
        public static Typeface open_sans_semi_bold ;
	

	/**
	 * Returns null if loadLocale yields null, since calling equals on it throws, or if
	 * createFromAsset fails, for example when the font file is missing from the assets.
	 */
	public static Typeface getOpen_sans_regular(Context context) {
		try{
		     String currentLang = Utils.loadLocale(context);
        if(currentLang.equals("ar") ){
            Log.i("fonts","ar::getOpen_sans_regular");
			open_sans_regular = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Regular.ttf");
        }else{
            Log.i("fonts","fr::getOpen_sans_regular");
			open_sans_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
					return open_sans_regular;
		}catch (Exception e){
			return null;
		}

	}

	public static Typeface getOpen_sans_bold(Context context) {
		try{
		String currentLang = Utils.loadLocale(context);
        if(currentLang.equals("ar") ){
            Log.i("fonts","ar::getOpen_sans_bold");
			open_sans_bold = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Bold.ttf");
        }else{
            Log.i("fonts","fr::getOpen_sans_bold");
			open_sans_bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }
	        
	        return open_sans_bold;
		}catch (Exception e){
			return null;
		}
	
	}

    public static Typeface getOpen_sans_semi_bold(Context context)  {
		try{
		String currentLang = Utils.loadLocale(context);
        if (currentLang.equals("ar")) {
            Log.i("fonts","ar::getOpen_sans_semi_bold");
			// Arabic has no separate semi-bold file here, so this loads the same DroidKufi-Bold
			// asset as getOpen_sans_bold.
			open_sans_semi_bold = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Bold.ttf");
        } else {
            Log.i("fonts", "fr::getOpen_sans_semi_bold");
			open_sans_semi_bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-semiBold.ttf");
        }
        return open_sans_semi_bold;
	}catch (Exception e){
		return null;
	}
	}
}
