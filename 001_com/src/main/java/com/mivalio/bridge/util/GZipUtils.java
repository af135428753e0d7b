/*
 * GZIP-compresses bytes or streams. compress wraps the array in in-memory streams and delegates to
 * compressStream, which copies input in chunks of up to 1024 bytes through a GZIPOutputStream. The
 * class is abstract and has only static methods.
 */
package com.mivalio.bridge.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩类 
 */
public abstract class GZipUtils {

    /**
     * 压缩GZip
     * 
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] compress( byte[] data ) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream( data );
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 压缩
        compressStream( bais, baos );

        // The bytes are read after compressStream has closed the stream. This works because
        // closing a ByteArrayOutputStream doesn't discard its buffer.
        byte[] output = baos.toByteArray();

        baos.flush();
        baos.close();

        bais.close();

        return output;
    }

    /**
     * 压缩GZip
     * 
     * @param in
     * @param out
     * @throws Exception
     */
    public static void compressStream( InputStream in, OutputStream out ) throws Exception {

        // Writing the GZIP header happens at construction, so even empty input yields a valid GZIP
        // stream.
        GZIPOutputStream gzip = new GZIPOutputStream( out );
        byte[] buffer = new byte[1024];
        int offset = 0;

        // read returns the number of bytes filled, so only that many bytes are written. Reading
        // ends at -1.
        while ((offset = in.read( buffer, 0, 1024 )) != -1) {
            gzip.write( buffer, 0, offset );
        }

        // 这里一定要调用finish()方法
        gzip.finish();
        gzip.flush();
        // Closing the GZIP stream also closes the caller's output stream, so callers can't write
        // to it afterwards.
        gzip.close();
    }

   

}
