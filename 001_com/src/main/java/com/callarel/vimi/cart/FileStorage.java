/*
 * Provides static helpers for subclasses that keep files under a named app directory. The
 * directory sits in the external files dir when VimiAppImpl reports external storage as writable,
 * otherwise in the internal files dir. The helpers store and read single Java-serialized objects,
 * copy files through channels in 2 MB chunks, and rename a file inside its own folder. saveObject
 * and loadObject log failures and swallow them, and loadObject returns null when it fails.
 * copyFile throws to its caller instead.
 */
package com.callarel.vimi.cart;

import android.util.Log;

import in.alvonix.international.VimiAppImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;

public class FileStorage {

    private final static String TAG = FileStorage.class.getSimpleName();

    /**
     * Creates the directory and any parents if they are missing. The mkdirs result is not checked,
     * so the returned File may still not exist.
     */
    protected static File getDir(String dirName) {
        File f = null;
        if (VimiAppImpl.isExternalStorageWritable()) {
            f = new File(VimiAppImpl.getInstance().getExternalFilesDir(null), dirName);
        } else {
            f = new File(VimiAppImpl.getInstance().getFilesDir(), dirName);
        }
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Deletes any existing file, then writes with append set to false, so the file holds exactly
     * one object. obj must be Serializable. A failed write is only logged, so callers cannot
     * detect it.
     */
    protected static void saveObject(File f, Object obj){
        ObjectOutputStream dos = null;
        try {
            if (f.exists() && f.isFile()) {
                f.delete();
            }
            dos = new ObjectOutputStream(new FileOutputStream(f, false));
            dos.writeObject(obj);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }

    /**
     * Returns null when f is absent, is not a regular file, or cannot be read. Callers cast the
     * result to the type they expect.
     */
    protected static Object loadObject(File f) {
        ObjectInputStream dis = null;
        Object obj = null;
        if (f.exists() && f.isFile()) {
            try {
                dis = new ObjectInputStream(new FileInputStream(f));
                obj = dis.readObject();
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Chunk limit of 2,097,152 bytes for each transferTo call.
     */
    private static int size = 1024 * 1024 * 2;

    /**
     * Any existing destination is removed first. A 5 MB source is copied as chunks of 2 MB, 2 MB
     * and 1 MB, or in more steps if transferTo moves fewer bytes.
     */
    protected static void copyFile(String source, String destination) throws Exception {
        File sourceFile = new File(source);
        File destinationFile = new File(destination);
        if (destinationFile.exists() && destinationFile.isFile()) {
            destinationFile.delete();
        }
        destinationFile.createNewFile();
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(destinationFile);
        FileChannel in = fis.getChannel();
        FileChannel out = fos.getChannel();
        // Copy in chunks of at most 2 MB
        while (in.position() != in.size()) {
            int length = size;
            if ((in.size() - in.position()) < size) {
                // This cast is safe because the remaining count here is below size.
                length = (int) (in.size() - in.position());
            }
            long moved = in.transferTo(in.position(), length, out);
            // transferTo does not change the source channel's position, so the loop advances it by
            // the bytes moved. Without this the loop would not end.
            in.position(in.position() + moved);
        }
        fis.close();
        fos.close();
    }

    /**
     * The new file stays in the same parent folder. The boolean returned by renameTo is ignored.
     */
    protected static void renameFile(File f, String newName) {
        String dir = f.getParent();
        File folder = new File(dir);
        File newFile = new File(folder, newName);
        f.renameTo(newFile);
    }

}
