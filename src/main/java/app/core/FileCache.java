/*
 * Manages files in the app's private files directory: one base file, the files named by the slot
 * names, and static helpers that copy files or write bytes. A single shared instance is created on
 * the first getInstance call, and the Context given then is used for every later call. Lookups go
 * through resolveFile, which asks FileNames to match a name against context.fileList() and falls
 * back to the plain name when nothing matches. Deletions first overwrite a file's bytes with
 * zeroes and then remove it.
 */
package app.core;

import android.content.Context;

import app.format.FileNames;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class FileCache {

    // Name of the base file in the app's files directory
    private final String baseName;
    private final Context context;
    /**
     * Set once by getInstance and kept for the process; holds the first Context passed in.
     */
    private static FileCache instance;

    private FileCache(Context context, String baseName)
    {
        this.context = context;
        this.baseName = baseName;
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static FileCache getInstance(Context context)
    {
        if (instance == null)
            instance = new FileCache(context, "057382a0\u20137235\u20134a0e\u20139ac2\u201382de3cadd381");
        return instance;
    }

    /*
     * File functions
     */

    private void wipe(File fileToWipe)
    {
        try {
            // A null or absent file is skipped, so deleteFile can call this without checking
            // first.
            if (fileToWipe == null || !fileToWipe.exists())
                return;
            // Mode "rws" writes both content and metadata synchronously to storage on each write.
            RandomAccessFile raf = new RandomAccessFile(fileToWipe, "rws");
            raf.seek(0);
            raf.getFilePointer();
            // One zero byte for each byte the file currently holds, written from offset 0, so the
            // whole length is overwritten.
            byte[] zeroes = new byte[(int) fileToWipe.length()];
            raf.write(zeroes);
            raf.close();
        } catch(IOException e) {
            // We tried the best
        }
    }

    /**
     * Returns true once the full source size has been transferred, or false if an IOException is
     * raised while opening or copying. Opening a FileOutputStream creates the target or truncates
     * an existing one.
     */
    public static boolean copyFile(File fromFile, File toFile)
    {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try
        {
            fromChannel = (new FileInputStream(fromFile)).getChannel();
            toChannel = (new FileOutputStream(toFile)).getChannel();
            toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            return true;
        }
        catch(IOException e) {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The null checks cover a failure in opening either stream, where one or both channels
            // were never assigned.
            try
            {
                if (fromChannel != null)
                    fromChannel.close();
                if (toChannel != null)
                    toChannel.close();
            }
            catch(IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Creates or truncates the file and writes all of data; any Exception is printed and gives
     * false.
     */
    public static boolean writeBytes(File fileToWrite, byte[] data) {
        OutputStream outputStream = null;
        try
        {
            FileOutputStream fos =
                    new FileOutputStream(fileToWrite);
            outputStream =
                    new BufferedOutputStream(fos);

            outputStream.write(data);
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                if (outputStream != null) {
                    // Closing the buffered stream flushes its buffer, so bytes held in the buffer
                    // reach the file here.
                    outputStream.close();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the default slot names rather than a FileSlots instance, so it removes every slot file
     * whatever its current state, then the base file.
     */
    public void clearAll()
    {
        for(String fileName : FileSlots.getSlotNames()) {
            File file = resolveFile(fileName);
            deleteFile(file);
        }
        deleteBaseFile();
    }

    public void deleteFile(File fileToDelete)
    {
        // Missing files are a no-op; existing ones are zero-filled by wipe before delete.
        if (fileToDelete == null || !fileToDelete.exists())
            return;
        // Wipe the file first
        wipe(fileToDelete);
        fileToDelete.delete();
    }

    public void deleteSlot(FileSlots fileSlots, FileSlots.Slot slot)
    {
        File slotFile = fileForSlot(slot, fileSlots);
        deleteFile(slotFile);
    }

    public void deleteBaseFile()
    {
        deleteFile(getBaseFile());
    }

    /**
     * Returns a File for the base name once the old file is gone; nothing is created on disk.
     */
    public File resetBaseFile()
    {
        deleteBaseFile();
        return getBaseFile();
    }

    public File fileForSlot(FileSlots.Slot slot, FileSlots fileSlots)
    {
        String name = fileSlots.getName(slot);
        return resolveFile(name);
    }

    public File getBaseFile()
    {
        return resolveFile(baseName);
    }

    /**
     * The name is built with FileNames.appendExtension and not passed through resolveFile. Returns
     * null when writeBytes fails.
     */
    public File saveBytes(byte[] data, String fileName) {
        File file = filesDirFile(FileNames.appendExtension(baseName, fileName));
        boolean success = writeBytes(file, data);
        if (success)
            return file;
        return null;
    }

    private File filesDirFile(String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Falls back to the given name when no listed file matches, so a File is returned even for a
     * file that does not exist yet.
     */
    private File resolveFile(String name) {
        String resolved = FileNames.findNameIgnoringExtension(context.fileList(), name);
        if (resolved == null) resolved = name;
        return filesDirFile(resolved);
    }
}
