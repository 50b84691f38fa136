/*
 * String cache that keeps each entry as a zlib-deflated UTF-8 file named by the key under one
 * directory, with the compression level fixed at construction. write compresses the whole string
 * in one pass, and read inflates the file back through a 1 KB buffer. Both log and swallow
 * failures, so callers see only a null result or a missing entry.
 */
package com.garbelix.sdk.utils.modules.cache;

import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ZipCacheImpl implements ICache {
    private static final String TAG = "ZipCacheImpl";
    public String cachePath;
    public int level;

    /**
     * The separator is appended when absent so paths join by concatenation; level is handed
     * unchecked to Deflater.setLevel on each write, where a value outside -1 to 9 throws and is
     * only logged.
     */
    public ZipCacheImpl(String cachePath,int level) {
        if(cachePath.endsWith(File.separator)) {
            this.cachePath = cachePath;
        }else {
            this.cachePath = cachePath+File.separator;
        }
        this.level = level;
        LogUtils.d(TAG,"Cacher cachePath:" + this.cachePath);
    }

    @Override
    public String read(String fileName) {
        long startTime = System.currentTimeMillis();
        String filePath = cachePath + fileName;
        LogUtils.d(TAG,"filePath:" + filePath);
        InputStream inputStream = null;
        InflaterInputStream in = null;
        ByteArrayOutputStream payload = null;
        String responseBody = null;
        try{
            File file = new File(filePath);
            // A missing file gives null rather than an empty string, so callers can tell an absent
            // entry from a stored empty value.
            if(!file.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file);
            payload = new ByteArrayOutputStream();
            in = new InflaterInputStream(inputStream);

            byte[] buffer = new byte[1024];
            int read = 0;
            // Reads until end of stream, appending each chunk; a corrupt or non-deflated file
            // makes the inflater throw, which leaves responseBody null.
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                payload.write(buffer, 0, read);
            }

            responseBody = payload.toString("UTF-8");
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG,"read time:" + (endTime-startTime));
        }catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {

            }
            try {
                if (payload != null) {
                    payload.close();
                }
            } catch (IOException e) {

            }
        }

        return responseBody;
    }

    @Override
    public void write(String fileName, String postData) {
        FileOutputStream fileOutputStream = null;
        DeflaterOutputStream out = null;
        try{
            long startTime = System.currentTimeMillis();
            Deflater deflater = new Deflater();
            deflater.setLevel(level);
            LogUtils.d(TAG,"cache cachePath-" + cachePath);
            // Called before opening the file, since FileOutputStream does not create missing
            // parent directories.
            FileUtils.createDirectory(cachePath);
            LogUtils.d(TAG,"cache fileName-" + fileName);
            String filePath = cachePath + fileName;
            LogUtils.d(TAG,"filePath:" + filePath);
            // FileOutputStream truncates an existing file, so each write replaces the whole entry.
            fileOutputStream = new FileOutputStream(filePath);
            out = new DeflaterOutputStream(fileOutputStream,deflater);

            out.write(postData.getBytes("UTF-8"));
            out.flush();
            // finish completes the compressed stream before the file is closed, so read can
            // inflate it to the end.
            out.finish();
            out.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG,"write time:" + (endTime-startTime));
        } catch (Exception e) {
            LogUtils.e(TAG,"",e);
        }finally {
            // Closing again here covers the exception path, where the explicit closes above may
            // not have run.
            try {
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }catch (IOException e) {

            }

            try {
                if(out != null) {
                    out.close();
                }
            }catch (IOException e) {

            }
        }

    }
}
