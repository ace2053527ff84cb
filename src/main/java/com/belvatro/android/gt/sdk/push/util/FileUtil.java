/*
 * Writes and reads whole text files, and formats byte counts as short size strings. writeFile
 * reports failure by returning false, and readFile by returning an empty string, instead of
 * throwing. As a result, callers cannot tell a missing or unreadable file from an empty one.
 */
package com.belvatro.android.gt.sdk.push.util;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{
    private static final String TAG = FileUtil.class.getName();

    public static boolean writeFile(String file, String value)
    {
        if (value == null)
        {
            // A null value writes nothing and leaves any existing file untouched, yet the method
            // still reports success.
            return true;
        }

        Writer writer = null;
        try
        {
            File f = new File(file);
            // getParentFile() returns null for a bare file name, which has no folder to make.
            if (f.getParentFile() != null)
            {
                f.getParentFile().mkdirs();
            }
            // FileWriter replaces the file's whole contents and uses the platform default charset,
            // while readFile decodes as UTF-8; the two match only where the default charset is
            // UTF-8.
            writer = new FileWriter(f);
            writer.write(value);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                if (writer != null)
                {
                    writer.close();
                }
            }
            catch (Exception e)
            {
                LogDebugger.error(TAG, "put " + e.toString());
                // A return inside finally overrides the try's result, so an error while closing
                // makes the method return false even after a successful write.
                return false;
            }
        }
        return true;
    }

    public static String readFile(String file)
    {
        String fileContents = "";
        File f = new File(file);

        if (f.exists())
        {
            FileInputStream in = null;
            try
            {
                in = new FileInputStream(f);

                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 and keeps every byte in memory
                // before decoding. Decoding once at the end means multi-byte UTF-8 characters
                // cannot be split at a chunk boundary.
                int len = in.read(buffer);

                while (len != -1)
                {
                    content.write(buffer, 0, len);
                    len = in.read(buffer);
                }
                fileContents = EncodingUtils.getString(content.toByteArray(), "UTF-8");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any read error discards the partial content and yields "", the same result as a
                // file that does not exist.
                fileContents = "";
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (Exception e)
                {
                    LogDebugger.error(TAG, "get " + e.toString());
                }
            }
        }
        return fileContents;
    }


    // 换算大小
    public static String formatFileSize(long fileS)
    {// 转换文件大小
        // The "#.00" pattern always prints two decimals and drops a zero integer part: 512 gives
        // "512.00B", 1536 gives "1.50K" and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // The thresholds are powers of 1024: 1048576 is 1024 squared and 1073741824 is 1024 cubed.
        if (fileS < 1024)
        {
            fileSizeString = df.format((double) fileS) + "B";
        }
        else if (fileS < 1048576)
        {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        }
        else if (fileS < 1073741824)
        {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        }
        else
        {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

}
