/*
 * Stream helpers that copy an input stream to an output stream or file path, read a whole stream
 * as UTF-8 text, and map a drawable resource name to its ID by reflection over R.drawable.
 */
package com.tencent.QieWallpaper.util;

import android.util.Log;

import com.tencent.QieWallpaper.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    /**
     * Copies in 1 KB chunks until end of stream, then closes both streams, also when copying
     * fails. Errors while closing are printed, not thrown.
     */
    public static void save(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buff = new byte[1024];
            int i;
            while((i = in.read(buff)) != -1){
                out.write(buff,0,i);
            }
            out.flush();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void save(InputStream in,String path) throws IOException {
        // save closes the FileOutputStream opened here once copying ends.
        save(in,new FileOutputStream(path));
    }

    /**
     * Reads to the end of the stream and decodes it as UTF-8; unlike save, this leaves the input
     * stream open.
     */
    public static String toString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1){
            outputStream.write(buffer,0,len);
        }
        return outputStream.toString("UTF-8");
    }
    private  static Map<String,Integer> images = null;

    /**
     * On the first call, builds the name-to-ID map from every public field of R.drawable and logs
     * each name; fields that can't be read are skipped. Unknown names return 0.
     */
    public static int getImageResId(String name){
        if (images == null){
            images = new HashMap<>();
            for(Field field : R.drawable.class.getFields()){
                try {
                    Log.d("getImageResId",field.getName());
                    images.put(field.getName(),field.getInt(R.drawable.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return images.containsKey(name) ? images.get(name) : 0;
    }

}
