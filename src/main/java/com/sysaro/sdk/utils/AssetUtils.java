/*
 * Loads bundled asset files from the ftysdk folder of the SDK activity's assets, either as UTF-8
 * text or as a decoded JPEG bitmap. readAssetText opens the asset, hands the stream to readStream
 * and closes it itself; both loaders need XSDK's activity to be available when called.
 */
package com.sysaro.sdk.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.log.EdLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetUtils {

    /**
     * Reads the stream line by line as UTF-8 and ends every line with a newline, so a final line
     * without one still gains one. The stream is not closed here. An I/O error keeps whatever was
     * read so far.
     */
    public static String readStream(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader br = new BufferedReader(isr);

        String line = "";
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static String readAssetText(String name) {
        String text = "";
        try {
            // The name gets the ftysdk/ prefix and the .txt suffix, so intro opens
            // ftysdk/intro.txt. A missing asset goes to the catch, and the method returns an empty
            // string.
            InputStream is = XSDK.getInstance().getActivity().getAssets().open("ftysdk/" + name + ".txt");

            text = readStream(is);
            is.close();

        } catch (IOException e) {
            EdLog.logError("readAssets error = " + e, true);
        }
        return text;
    }

    public static Bitmap readAssetBitmap(String name) {
        AssetManager am = XSDK.getInstance().getActivity().getAssets();
        Bitmap bitmap = null;
        try {
            // Same path rule with .jpg. The result stays null if the asset cannot be opened, and
            // BitmapFactory also gives null for data it cannot decode.
            InputStream is = am.open("ftysdk/" + name + ".jpg");
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
