/*
 * Builds ZIP archives from files and folders and extracts ZIP archives into a folder, using the
 * org.apache.tools.zip classes with UTF-8 entry names. The two compress entry points each choose a
 * set of roots and derive a base path for every root, so that entry names keep the root's own
 * name. They then hand each root to a breadth-first walker, which asks a CommpressCallback about
 * every file and folder before writing it. The three extractors share one pattern: count the
 * entries in a first pass, then reopen the archive and write each entry under the destination,
 * skipping any entry whose resolved path falls outside it.
 */
package com.evbelor.student.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class ApacheZipFilesUtil {
    /**
     * Target archive. Both compress methods open it with a plain FileOutputStream, so any existing
     * file at this path is replaced.
     */
    private File zipFile;

    /**
     * The path is only wrapped, not checked. A missing parent folder shows up later as a
     * FileNotFoundException, which the compress methods catch.
     */
    public ApacheZipFilesUtil(String path) {
        this.zipFile = new File(path);
    }

    /**
     * 将文件夹中名称包含关键字或 "kfsound" 的文件压缩成.zip包
     * @param srcPath 文件夹路径
     * @param cb 判断文件是否压缩的回调
     * @param key 文件名需包含的关键字
     */
    public void compressAudioExe(String srcPath, CommpressCallback cb, final String key){
        ZipOutputStream zos = null ;
        BufferedOutputStream bos = null;
        FileOutputStream out = null;
        CheckedOutputStream cos = null;
        try{
            out= new FileOutputStream(zipFile);
            // This CRC32 covers the raw bytes of the whole archive as written. It is separate from
            // the per-entry CRCs that the zip stream keeps itself.
            cos=new CheckedOutputStream(out, new CRC32());
            zos= new ZipOutputStream(cos);
            // Entry names are encoded as UTF-8, which lets the extractors below read them back
            // with the same charset.
            zos.setEncoding("UTF-8");
            // File contents go through this buffer, while entries are opened on zos directly.
            // compress flushes it after each file so that no bytes spill into the next entry.
            bos = new BufferedOutputStream(zos);
            zos.setComment("no comment");
            zos.setMethod(ZipOutputStream.DEFLATED);
            // Level 1 favours speed over size on the deflate scale of 0 to 9.
            zos.setLevel(1);
            File file = new File(srcPath);
            // Matching is a case-sensitive substring test on the bare name and also applies to
            // subfolder names. A matching folder is then walked in full.
            FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.contains(key)||name.contains("kfsound");
                }
            };
            // File.list returns null when srcPath is not a readable directory, and the archive is
            // then left with no entries.
            String[] fl = file.list(filter);
            if(fl!=null){
                for(int i=0;i<fl.length;i++){
                    String fileName = srcPath + File.separator+fl[i];
                    // A listed name that no longer exists ends the whole loop, so later matches
                    // are not added. compressFiles skips such names instead.
                    if(new File(fileName).exists()){
                        file = new File(fileName);
                    }else {
                        break;
                    }
                    // Backslashes are turned into forward slashes so the same base-path logic also
                    // works with Windows separators.
                    String basePath = fileName.replaceAll("\\\\", "/");
                    // For a file, the base starts as its parent folder with a trailing slash. For
                    // a folder, it is the folder itself with exactly one trailing slash.
                    if(file.isFile()) {
                        basePath = basePath.substring(0,basePath.lastIndexOf("/")+1);
                    }else {
                        basePath = basePath.replaceAll("/$","") + "/";
                    }
                    // Unless the base is only a single root slash, its last segment is dropped so
                    // entries keep their parent folder's name. Example: "C:\data\a_kfsound.wav"
                    // becomes "C:/data/" and then "C:/", giving entry "data/a_kfsound.wav". Folder
                    // "/home/u/logs" becomes "/home/u/logs/" and then "/home/u/", giving entries
                    // "logs/" and "logs/x.txt".
                    if(basePath.indexOf("/")!=basePath.length()-1) {
                        basePath = basePath.replaceAll("[^/]+/$", "");
                    }
                    // All roots share one open stream, so every match lands in the same archive.
                    compress(zos,bos, file,basePath,cb);
                }
            }
        }catch (FileNotFoundException e) {
            // The only checked failure that reaches here is opening the target file. Read and
            // write errors are caught per entry inside compress, so a partly written archive is
            // still closed normally.
            e.printStackTrace();
        }finally{
            // Closing the buffer first pushes its remaining bytes through zos and the checksum
            // stream. Each later close sits in its own try, so one failure does not stop the
            // others.
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(cos != null)
                    cos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(zos != null)
                    zos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将文件集合打包成.zip包
     * @param filePathList 文件路径集合
     * @param cb 判断文件是否压缩的回调
     */
    public void compressFiles(List<String> filePathList,CommpressCallback cb){
        ZipOutputStream zos = null ;
        BufferedOutputStream bos =null;
        FileOutputStream out=null;
        CheckedOutputStream cos = null;
        try{
            out= new FileOutputStream(zipFile);
            cos=new CheckedOutputStream(out, new CRC32());
            zos= new ZipOutputStream(cos);
            zos.setEncoding("UTF-8");
            bos=new BufferedOutputStream(zos);
            zos.setComment("no comment");
            zos.setMethod(ZipOutputStream.DEFLATED);
            zos.setLevel(1);
            // A null list yields an archive with no entries.
            if(filePathList!=null){
                for(int i=0;i<filePathList.size();i++){
                    String fileName = filePathList.get(i);
                    File file = null;
                    // Paths that do not exist are skipped, and the loop goes on with the next one.
                    if(new File(fileName).exists()){
                        file = new File(fileName);
                    }else {
                        continue;
                    }
                    String basePath = fileName.replaceAll("\\\\", "/");
                    if(file.isFile()) {
                        basePath = basePath.substring(0,basePath.lastIndexOf("/")+1);
                    }else {
                        basePath = basePath.replaceAll("/$","") + "/";
                    }
                    // Same base-path rule as compressAudioExe: "/tmp/in/report.pdf" gives base
                    // "/tmp/" and entry "in/report.pdf".
                    if(basePath.indexOf("/")!=basePath.length()-1) {
                        basePath = basePath.replaceAll("[^/]+/$", "");
                    }
                    compress(zos,bos, file,basePath,cb);
                }
            }
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally{
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(cos != null)
                    cos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(zos != null)
                    zos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the tree under f breadth-first, using a queue instead of recursion, and writes either
     * a folder entry or the file contents for each accepted node.
     */
    private void compress(ZipOutputStream zos,BufferedOutputStream bos, File f,String basePath,CommpressCallback cb){
        LinkedList<File> list = new LinkedList<File>();
        list.add(f);
        while (list.size()>0) {
            f = list.removeFirst();
            // The entry name is built from the absolute path, so the basePath prefix only matches
            // when the caller passed an absolute path. Otherwise the name keeps the full absolute
            // path.
            String fileName = f.getAbsolutePath().replaceAll("\\\\", "/");
            // Collapses doubled slashes so they do not spoil the prefix test against basePath.
            fileName = fileName.replaceAll("//", "/");
            if (fileName.startsWith(basePath)) {
                fileName = fileName.substring(basePath.length());
            }
            // A trailing slash is removed here and added back only for folder entries, so file
            // entries never end in one.
            fileName = fileName.replaceAll("/$","");
            // Without a callback nothing is written. A rejected folder is not expanded, so its
            // whole subtree is left out even if the callback would accept items inside it.
            if(cb==null||!cb.isCommpress(f)) continue;
            if (f.isDirectory()) {
                try {
                    // An empty name occurs when the folder is the base path itself, such as a root
                    // "/". No entry is made for it, but its children are still queued.
                    if(!"".equals(fileName)){
                        zos.putNextEntry(new ZipEntry(fileName+"/"));
                    }
                    // listFiles returns null on an I/O error or when the folder cannot be read.
                    // Such a folder then keeps only its own entry.
                    File[] children = f.listFiles();
                    if (children != null) {
                        Collections.addAll(list, children);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                BufferedInputStream bis = null;
                try{
                    // The file is opened before its entry is created, so a file that cannot be
                    // opened leaves no empty entry behind.
                    bis = new BufferedInputStream(new FileInputStream(f));
                    zos.putNextEntry(new ZipEntry(fileName));
                    int readcount;
                    byte[] buf = new byte[1024 * 4];
                    while ((readcount = bis.read(buf)) != -1) {
                        // Writing goes through bos, so the 4 KB chunks are buffered before they
                        // reach the deflater for the current entry.
                        bos.write(buf, 0, readcount);
                    }
                    // The flush must happen before the next putNextEntry. Otherwise the tail of
                    // this file would be written into the following entry.
                    bos.flush();
                }catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if(bis!=null){
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Filter that compress consults for every file and folder it meets. Returning false for a
     * folder drops that folder and everything under it.
     */
    public interface CommpressCallback{
        boolean isCommpress(File f);
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." segments. The target
     * is accepted only if it is the destination itself or lies below it. Example: dstPath "/out"
     * with name "../etc/x" resolves to "/etc/x", which is rejected.
     */
    private static boolean isInsideDir(String dstPath, String entryName) throws IOException {
        String base = new File(dstPath + "/").getCanonicalPath();
        String target = new File(entryName).getCanonicalPath();
        // Appending the separator keeps "/out2/x" from passing as inside "/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Receives per-entry progress, errors and completion from the unzip overloads. onFailed may be
     * called for a single entry while extraction carries on, and onSuccess can still follow it.
     */
    public interface ZipFileCallback{
        /**
         * radio is the whole-number percentage of entries reached so far, from 0 to 100; it counts
         * entries, not bytes.
         */
        void onProgress(String fileName,int radio);
        void onFailed(String msg);
        void onSuccess();
    }
    /**
     * Makes two passes: the first only counts entries to get the progress denominator. An empty
     * archive returns without calling any callback, and an unopenable one calls onFailed.
     */
    public static void unzip(String zipPath,final String dstPath,ZipFileCallback cb){
        String fileName = "";
        ZipFile zipFile = null;
        BufferedInputStream is = null;
        // count stays 0 when opening fails, which makes the method return before the second pass.
        int count = 0;
        try {
            // The charset must match the one used when the names were written, or non-ASCII names
            // decode wrongly.
            zipFile = new ZipFile(zipPath, "UTF-8");
            Enumeration<ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()){
                e.nextElement();
                count ++;
            }
        }catch (IOException e) {
            e.printStackTrace();
            if(cb!=null){
                cb.onFailed(e.getMessage());
            }
        }finally {
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(count <= 0){
            return;
        }

        try {
            zipFile = new ZipFile(zipPath, "UTF-8");
            Enumeration<ZipEntry> e = zipFile.getEntries();
            int currentEntryCount = 0;
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                fileName = entry.getName();
                currentEntryCount ++;

                // Integer division rounds down: with 3 entries the values are 33, 66 and 100, and
                // with 200 entries the first reports 0. Progress is reported before the inside
                // check, so skipped entries still advance it.
                int ratio = (currentEntryCount * 100 / count);
                if(cb!=null){
                    cb.onProgress(fileName,ratio);
                }

                // Zip entry names use "/" as separator, so the destination is joined with "/" as
                // well.
                String entryName = dstPath + "/" + fileName;
                // Entries that escape the destination are dropped without any callback.
                if (!isInsideDir(dstPath, entryName)) {
                    continue;
                }
                // 文件夹
                if (entry.isDirectory()) {
                    File file = new File(entryName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }

                BufferedOutputStream os = null;
                try {
                    // The parent folder is everything before the last "/". That slash always
                    // exists, because the destination and the name are joined with one.
                    String dir = entryName.substring(0, entryName.lastIndexOf("/"));
                    File file = new File(dir);
                    // 之前zip的写入已经创建文件夹，所以这里必须判断文件夹是否已存在，否则解压失败
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //写入文件
                    os = new BufferedOutputStream(new FileOutputStream(dstPath + "/" + fileName));
                    is = new BufferedInputStream(zipFile.getInputStream(entry));

                    byte[] buffer = new byte[1024 * 4];
                    // Copies in 4 KB chunks until read returns -1 at the end of the entry.
                    int readCount = is.read(buffer);
                    while (readCount != -1) {
                        os.write(buffer, 0, readCount);
                        readCount = is.read(buffer);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    // A failed entry is reported, and the loop moves on to the next entry instead
                    // of stopping.
                    if(cb!=null) {
                        cb.onFailed(e1.getMessage());
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }

            }
            // Reached after the loop even when single entries failed, so onSuccess only means the
            // archive itself could be read through.
            if(cb!=null) {
                cb.onSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(cb!=null){
                cb.onFailed(e.getMessage());
            }
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Printed whenever the counting pass found entries, whether or not extraction succeeded.
        System.out.println("decompress completed.....................");
    }
    /**
     * 解压zip到指定的路径
     */
    public static void unzip(File zipFile,final String dstPath,ZipFileCallback cb){
        // Same two-pass extraction as the path overload, but the archive is opened from a File
        // object.
        String fileName = "";
        ZipFile zFile = null;
        BufferedInputStream is = null;
        int count = 0;
        try {
            zFile = new ZipFile(zipFile, "UTF-8");
            Enumeration<ZipEntry> e = zFile.getEntries();
            while (e.hasMoreElements()){
                e.nextElement();
                count ++;
            }
        }catch (IOException e) {
            e.printStackTrace();
            if(cb!=null){
                cb.onFailed(e.getMessage());
            }
        }finally {
            if(zFile != null){
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(count <= 0){
            return;
        }

        try {
        	zFile = new ZipFile(zipFile, "UTF-8");
            Enumeration<ZipEntry> e = zFile.getEntries();
            int currentEntryCount = 0;
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                fileName = entry.getName();
                currentEntryCount ++;

                // Same rounding as the path overload: 4 entries report 25, 50, 75 and 100.
                int ratio = (currentEntryCount * 100 / count);
                if(cb!=null){
                    cb.onProgress(fileName,ratio);
                }

                String entryName = dstPath + "/" + fileName;
                // Escaping entries are skipped here too, after their progress has already been
                // reported.
                if (!isInsideDir(dstPath, entryName)) {
                    continue;
                }
                // 文件夹
                if (entry.isDirectory()) {
                    File file = new File(entryName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }

                BufferedOutputStream os = null;
                try {
                    String dir = entryName.substring(0, entryName.lastIndexOf("/"));
                    File file = new File(dir);
                    // 之前zip的写入已经创建文件夹，所以这里必须判断文件夹是否已存在，否则解压失败
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //写入文件
                    os = new BufferedOutputStream(new FileOutputStream(dstPath + "/" + fileName));
                    is = new BufferedInputStream(zFile.getInputStream(entry));

                    byte[] buffer = new byte[1024 * 4];
                    int readCount = is.read(buffer);
                    while (readCount != -1) {
                        os.write(buffer, 0, readCount);
                        readCount = is.read(buffer);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                    if(cb!=null) {
                        // As in the path overload, one bad entry does not end the loop.
                        cb.onFailed(e1.getMessage());
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
            }
            // Called after the loop regardless of earlier per-entry onFailed calls.
            if(cb!=null) {
                cb.onSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(cb!=null){
                cb.onFailed(e.getMessage());
            }
        } finally {
            if (zFile != null) {
                try {
                    zFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("decompress completed.....................");
    }

    /**
     * 解压zip到指定的路径
     */
    public static void unzipKaochangFile(String zipPath,String dstPath){
        // Same extraction as unzip but without progress or callbacks. All failures are only
        // printed, so the caller cannot tell whether anything was written.
        String fileName = "";
        ZipFile zipFile = null;
        BufferedInputStream is = null;
        int count = 0;
        try {
            zipFile = new ZipFile(zipPath, "UTF-8");
            Enumeration<ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()){
                e.nextElement();
                count ++;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An unreadable or empty archive returns here without printing the completion line.
        if(count <= 0){
            return;
        }

        try {
            zipFile = new ZipFile(zipPath, "UTF-8");
            Enumeration<ZipEntry> e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                fileName = entry.getName();

                String entryName = dstPath + "/" + fileName;
                // Entries that resolve outside dstPath are silently skipped, using the same
                // canonical-path check.
                if (!isInsideDir(dstPath, entryName)) {
                    continue;
                }
                // 文件夹
                if (entry.isDirectory()) {
                    File file = new File(entryName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }

                BufferedOutputStream os = null;
                try {
                    // Folder entries were handled above, so only file entries reach this point;
                    // each gets its parent created on demand.
                    String dir = entryName.substring(0, entryName.lastIndexOf("/"));
                    File file = new File(dir);
                    // 之前zip的写入已经创建文件夹，所以这里必须判断文件夹是否已存在，否则解压失败
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //写入文件
                    os = new BufferedOutputStream(new FileOutputStream(dstPath + "/" + fileName));
                    is = new BufferedInputStream(zipFile.getInputStream(entry));

                    byte[] buffer = new byte[1024 * 4];
                    int readCount = is.read(buffer);
                    while (readCount != -1) {
                        os.write(buffer, 0, readCount);
                        readCount = is.read(buffer);
                    }
                } catch (IOException e1) {
                    // Errors are printed and the loop continues with the next entry.
                    e1.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Printed even when the second open or an entry copy failed.
        System.out.println("decompress completed.....................");
    }
}
