/*
 * Gzip-compresses and decompresses byte arrays, files and arbitrary streams using the JDK GZIP
 * streams. The array and file methods open matching in-memory or file streams and pass them to
 * compressStream or decompressStream, which copy the data in 1024-byte chunks. The String and
 * one-argument overloads all lead to the File versions, which delete the source by default. A
 * compressed file is written beside its source with ".gz" appended, and a decompressed file takes
 * the path with ".gz" removed.
 */
package com.selnoren.taxi.passenger.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {

    /**
     * .gz 后缀
     */
    public static final String GZ_SUFFIX = ".gz";                       // 后缀
    /**
     * Chunk size for both copy loops; it bounds the memory used per read, not the amount of data
     * handled.
     */
    public static final int    BUFFER_SIZE = 1024;                      // 缓冲区大小

    /**
     * 压缩被压缩的字节数组
     * @param uncompressed 被压缩的字节数组
     * @return 压缩过的字节数组
     */
    public static byte[] compress(byte[] uncompressed) throws Exception {
        // Input and output both stay fully in memory, so their size is limited by the heap.
        ByteArrayInputStream in = new ByteArrayInputStream(uncompressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 压缩
        compressStream(in, out);

        // compressStream has already finished the gzip stream and closed it, which also closed
        // out. Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
        byte[] bytes = out.toByteArray();
        out.flush();
        out.close();
        in.close();

        return bytes;
    }

    /**
     * 压缩文件，删除原始文件
     * 
     * @param file 被压缩的文件
     */
    public static void compressFile(File file) throws Exception {
        compressFile(file, true);
    }

    /**
     * 压缩文件
     * 
     * @param file 被压缩的文件
     * @param delete 是否删除原始文件
     */
    public static void compressFile(File file, boolean delete) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // The output path is the source path plus ".gz", so "log.txt" becomes "log.txt.gz". An
        // existing file with that name is overwritten.
        FileOutputStream out = new FileOutputStream(file.getPath() + GZ_SUFFIX);

        // 压缩
        compressStream(in, out);

        in.close();
        out.flush();
        out.close();

        // The source is deleted only after the output is written and closed. If compression
        // throws, the method exits before this point and the original remains.
        if (delete) {
            file.delete();
        }
    }

    /**
     * 压缩流
     * 
     * @param in 被压缩的输入流
     * @param out 被压缩的输出流
     */
    public static void compressStream(InputStream in, OutputStream out) throws Exception {
        // finish writes the remaining deflated data and the gzip trailer. Closing gzipOut also
        // closes out, so callers must not write to out afterwards.
        GZIPOutputStream gzipOut = new GZIPOutputStream(out);

        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
            gzipOut.write(buffer, 0, read);
        }

        gzipOut.finish();
        gzipOut.flush();
        gzipOut.close();
    }

    /**
     * 压缩文件，删除原始文件
     * 
     * @param fileName 被压缩的文件名
     */
    public static void compressFile(String fileName) throws Exception {
        compressFile(fileName, true);
    }

    /**
     * 压缩文件
     * 
     * @param fileName 被压缩的文件名
     * @param delete 是否删除原始文件
     */
    public static void compressFile(String fileName, boolean delete) throws Exception {
        compressFile(new File(fileName), delete);
    }

    /**
     * 解压被压缩的字节数组
     * @param compressed 被压缩的字节数组
     * @return 解压过的字节数组
     */
    public static byte[] decompress(byte[] compressed) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 解压
        decompressStream(in, out);

        byte[] bytes = out.toByteArray();
        out.flush();
        out.close();
        in.close();

        return bytes;
    }

    /**
     * 解压文件，删除原始文件
     * 
     * @param file 被解压的文件
     */
    public static void decompressFile(File file) throws Exception {
        decompressFile(file, true);
    }

    /**
     * 解压文件
     * 
     * @param file 被解压的文件
     * @param delete 是否删除原始文件
     */
    public static void decompressFile(File file, boolean delete) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // replace removes every ".gz" anywhere in the path, not just a trailing one: "a.gz/b.gz"
        // becomes "a/b".
        FileOutputStream out = new FileOutputStream(file.getPath().replace(GZ_SUFFIX, ""));

        // 解压
        decompressStream(in, out);

        in.close();
        out.flush();
        out.close();

        // As in compressFile, the source is removed only after its output has been written.
        if (delete) {
            file.delete();
        }
    }

    /**
     * 解压流
     * 
     * @param in 被解压的输入流
     * @param out 被解压的输出流
     */
    public static void decompressStream(InputStream in, OutputStream out) throws Exception {
        // The constructor reads the gzip header immediately, so input that is not gzip fails here.
        // Closing gzipIn also closes in, but out is left open for the caller.
        GZIPInputStream gzipIn = new GZIPInputStream(in);

        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = gzipIn.read(buffer, 0, BUFFER_SIZE)) != -1) {
            out.write(buffer, 0, read);
        }

        gzipIn.close();
    }

    /**
     * 解压文件，删除原始文件
     * 
     * @param fileName 被解压的文件名
     */
    public static void decompressFile(String fileName) throws Exception {
        decompressFile(fileName, true);
    }

    /**
     * 解压文件
     * 
     * @param fileName 被解压的文件名
     * @param delete 是否删除原始文件
     */
    public static void decompressFile(String fileName, boolean delete) throws Exception {
        decompressFile(new File(fileName), delete);
    }
}
