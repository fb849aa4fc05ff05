/*
 * Appends log messages to a numbered series of files, named by the base name plus an index, in a
 * configured directory. The constructor reads the name, directory, maximum size in kilobytes and
 * file count from Properties. Each write asks getFileToWrite for the highest existing file that
 * still has room; otherwise getNextFile supplies the next index, or, once the count is reached,
 * deletes file 1 and shifts the rest down. Writes to one series are serialized on a shared lock
 * keyed by the path of its file 1, and I/O failures are logged to logcat rather than thrown.
 */
package com.sylatix.wallet.services.infrastructure.logging;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.sylatix.wallet.core.infrastructure.log.Channel;
import com.sylatix.wallet.core.infrastructure.log.LogRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FileChannel extends Channel {
    private static final String TAG = "FileChannel";

    /**
     * Property keys read by the constructor; each value is trimmed, and the size and count values
     * must parse as int.
     */
    public static final String KEY_PROPERTY_PARENT_DIRECTORY_PATH = "parentDirPath";
    public static final String KEY_PROPERTY_FILE_NAME = "mFileName";
    public static final String KEY_PROPERTY_FILE_MAX_SIZE = "maxFileSizeKB";
    public static final String KEY_PROPERTY_FILE_COUNT = "mMaxNumberOfFiles";
    /**
     * The default maximum size is 1 × 1024 × 1024 = 1048576 bytes. A configured size is multiplied
     * by 1024 only, because it is given in kilobytes.
     */
    private static final int SIZE_IN_MEGA_BYTES =1;
    private static final int SIZE_IN_KILO_BYTES =1024;
    private static final int SIZE_IN_BYTES=1024;
    /**
     * Directory prefixes that are replaced by the external storage path or by the app's files
     * directory.
     */
    public static final String WILDCARD_STORAGE_LOCATION_EXTERNAL = "EXTERNAL_STORAGE";
    public static final String WILDCARD_STORAGE_LOCATION_INTERNAL = "INTERNAL_STORAGE";
    /**
     * The name of the log file to use.
     */
    private String mFileName = "logFile";

    /**
     * The location of the parent directory of th log file.
     */
    private String mParentDirectoryPath;

    /**
     * The maximum size of the log file, before a new one is created.
     */
    private long mMaxFileSize = SIZE_IN_MEGA_BYTES*SIZE_IN_KILO_BYTES*SIZE_IN_BYTES;

    /**
     * The maximum number of files handled.
     */
    private int mMaxNumberOfFiles = 1;

    /**
     * Maps the absolute path of a series' file 1 to its lock object. It is static, so every
     * channel instance writing the same series shares one monitor. Entries are added but never
     * removed.
     */
    private static Map<String, Object> sLocks = new HashMap<String, Object>();

    /**
     * Class constructor.
     *
     * @param context the application context.
     * @param configuration the channel configuration.
     */
    public FileChannel(final Context context, final Properties configuration) {
        super(context, configuration);

        setFileName(configuration);
        setParentDirectoryLocation(context, configuration);
        setFileMaxSize(configuration);
        setFileCount(configuration);
    }

    /**
     * Synchronized on the class, so two threads asking for the same new path cannot each create
     * their own lock object.
     */
    private static synchronized Object getLock(final String fileLocation) {
        Object lock = sLocks.get(fileLocation);
        if(lock == null) {
            lock = new Object();
            sLocks.put(fileLocation, lock);
        }

        return lock;
    }

    /**
     * Retrieves the log file name.
     *
     * @return The name of the log file.
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Extracts the log file name from the given properties.
     *
     * @param properties The source properties.
     */
    private void setFileName(final Properties properties) {
        if(properties == null) {
            return;
        }

        // Null properties or a missing key keep the default name logFile; an empty trimmed value
        // is accepted as it is.
        final String fileName = properties.getProperty(KEY_PROPERTY_FILE_NAME);
        if (fileName != null) {
            mFileName = fileName.trim();
        }
    }

    /**
     * Retrieves the parent directory location.
     *
     * @return The parent directory location.
     */
    public String getParentDirectoryPath() {
        return mParentDirectoryPath;
    }

    /**
     * Extracts the parent directory location from the given properties.
     *
     * @param properties The source properties.
     */
    private void setParentDirectoryLocation(final Context context, final Properties properties) {
        String path;

        // With no properties at all, the external storage root is used. With properties but no
        // directory key, the path stays null and the app's files directory is chosen below.
        if (properties != null) {
            path = properties.getProperty(KEY_PROPERTY_PARENT_DIRECTORY_PATH);
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        if(path == null) {
            mParentDirectoryPath = context.getFilesDir().getAbsolutePath();
        } else
        {
            path = path.trim();
            if (path.startsWith(WILDCARD_STORAGE_LOCATION_EXTERNAL)) {
                // If the parent directory location starts with a "external_storage",
                // then it gets replaced by the external storage path.
                mParentDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + path.substring(WILDCARD_STORAGE_LOCATION_EXTERNAL.length(), path.length());
            } else if(path.startsWith(WILDCARD_STORAGE_LOCATION_INTERNAL)) {
                // Example: INTERNAL_STORAGE/logs becomes the files directory path followed by
                // /logs. The remainder is appended with no separator added, and this branch uses
                // the base class's getContext() rather than the context argument.
                mParentDirectoryPath = getContext().getFilesDir().getAbsolutePath() + path.substring(WILDCARD_STORAGE_LOCATION_INTERNAL.length(), path.length());
            } else {
                mParentDirectoryPath = path;
            }
        }
    }

    /**
     * Retrieves the maximum file size.
     *
     * @return The maximum file size.
     */
    public long getMaxFileSize() {
        return mMaxFileSize;
    }

    /**
     * Extracts the maximum file size from the given properties.
     *
     * @param properties The source properties.
     */
    private void setFileMaxSize(final Properties properties) {
        if(properties == null) {
            return;
        }

        String stringValue = properties.getProperty(KEY_PROPERTY_FILE_MAX_SIZE);
        if (stringValue != null) {
            stringValue = stringValue.trim();
            // A non-numeric value throws NumberFormatException out of the constructor, and a value
            // of zero or less keeps the 1 MB default. Example: 512 gives 512 × 1024 = 524288
            // bytes.
            int value = Integer.parseInt(stringValue);
            if (value > 0) {
                mMaxFileSize = value * (long) SIZE_IN_KILO_BYTES;
            }
        }
    }


    /**
     * Retrieves the maximum number of files.
     *
     * @return The maximum number of files.
     */
    public int getMaxNumberOfFiles() {
        return mMaxNumberOfFiles;
    }

    /**
     * Extracts the maximum number of files from the given properties.
     *
     * @param properties The source properties.
     */
    private void setFileCount(final Properties properties) {
        if(properties == null) {
            return;
        }

        String stringValue = properties.getProperty(KEY_PROPERTY_FILE_COUNT);
        if (stringValue != null) {
            stringValue = stringValue.trim();
            // Same rule as the size: a non-numeric value throws, and a value below 1 keeps the
            // default of one file.
            int value = Integer.parseInt(stringValue);
            if (value > 0) {
                mMaxNumberOfFiles = value;
            }
        }
    }

    /**
     * Publishes a log message.
     *
     * @param logRecord The log record that contains the message.
     */
    @Override
    protected void doPublish(final LogRecord logRecord) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // The bytes come from the platform default charset, and the size checks use this byte
            // length, not the character count.
            byte[] msg = logRecord.getMessage().getBytes();
            int recordLength = msg.length;
            // A record larger than a whole file could never fit, so it is rejected here; the catch
            // below turns this into a logcat error only.
            if (recordLength > mMaxFileSize) {
                throw new IllegalStateException("Can not write in to the file :Record size is greater then the file size.");
            }

            // The lock for the whole series is taken first; it then covers choosing or rotating
            // the file, creating that file and appending to it.
            synchronized (getLock(getFileObject(1).getAbsolutePath())) {
                File file = getFileToWrite(recordLength);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Opened in append mode so earlier records are kept. The flush pushes the buffered
                // bytes out before finally closes both streams and ignores any close errors.
                fos = new FileOutputStream(file.toString(), true);
                bos = new BufferedOutputStream(fos);
                bos.write(msg);
                bos.flush();
            }
        }
        catch (FileNotFoundException fnf) {
            Log.e(TAG, "doPublish() FileNotFoundException = " + fnf.getMessage());
        }
        catch (IOException ioe) {
            Log.e(TAG, "doPublish() IOException = " + ioe.getMessage());
        }
        catch (IllegalStateException ise) {
            Log.e(TAG, "doPublish() IllegalStateException = " + ise.getMessage());
        }
        catch (Exception e) {
            Log.e(TAG, "doPublish() Exception = " + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException ioexception) {
            }

            try {
                if (bos != null) {
                    bos.close();
                    bos = null;
                }
            } catch (IOException ioexception) {
            }
        }
    }

    @Override
    protected void doPublish(List<LogRecord> records) {
        // Writes the list in runs. Each run opens one file and writes as many consecutive records
        // as fit, then closes it so the outer loop can choose or rotate to a new file for the
        // record that did not fit.
        MeteredStream ms = null;

        try {
            Iterator<LogRecord> iterator = records.iterator();
            LogRecord logRecord = getNextRecord(iterator);

            while(logRecord != null) {
                byte[] msg = logRecord.getMessage().getBytes();
                // An oversized record is skipped with a warning rather than ending the batch.
                if (msg.length > mMaxFileSize) {
                    Log.w("Logging", "FileChannel :Ignoring log message because it's size is larger than the maximum file size");
                    logRecord = getNextRecord(iterator);
                    continue;
                }

                synchronized (getLock(getFileObject(1).getAbsolutePath())) {
                    File file = getFileToWrite(msg.length);
                    if(!file.exists()) {
                        file.createNewFile();
                    }
        
                    // The metered count starts from the file's current length, so written tracks
                    // the whole file's size, not just the bytes written in this run.
                    ms = openFileStream(file);
                    // write is wrapped as a metered stream so that we know how big the file grows
                    ms.write(msg);
        
                    while (true) {
                        logRecord = getNextRecord(iterator);
        
                        // End of the list: the stream is flushed and closed, and the null
                        // logRecord also ends the outer loop.
                        if(logRecord==null) {
                            ms.flush();
                            ms.close();
                            ms = null;
                            break;
                        }
        
                        msg = logRecord.getMessage().getBytes();
        
                        if (msg.length > mMaxFileSize) {
                            Log.w("Logging", "FileChannel :Ignoring log message because it's size is larger than the maximum file size");
                            continue;
                        }
        
                        // Example: max 1024, written 1000, next message 30 bytes. Remaining is 24,
                        // less than 30, so the stream closes and logRecord keeps this record; the
                        // outer loop's getFileToWrite sees the same shortfall and moves on to the
                        // next file.
                        long remaining = mMaxFileSize - ms.written;
                        if (remaining >= msg.length) {
                            ms.write(msg);
                        } else {
                            ms.flush();
                            ms.close();
                            ms = null;
                            break;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            // Only IOException is caught, so one failure drops the rest of the batch; finally
            // still closes any open stream.
            Log.e(TAG, "doPublish() IOException = " + ioe.getMessage());
        } finally {
            try {
                if (ms  != null) {
                    ms.close();
                }
            } catch (IOException ioexception) {
            }
        }
    }

    /**
     * Returns null rather than throwing when the iterator is exhausted; both loops use this null
     * as their stop signal.
     */
    private LogRecord getNextRecord(Iterator<LogRecord> iterator) {
        if(iterator.hasNext()) {
            return iterator.next();
        } else {
            return null;
        }
    }

    /**
     * The starting count is the file's length, read before any new bytes are buffered.
     */
    private MeteredStream openFileStream(File file) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(file.toString(), true);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        return new MeteredStream(bos, file.length());
    }

    /**
     * Adds the size of every write to a starting total, so the batch writer can compare the file's
     * size with mMaxFileSize without querying the file again.
     */
    private class MeteredStream extends OutputStream {

        OutputStream out;
        long written;

        public MeteredStream(OutputStream out, long written) {
            this.out = out;
            this.written = written;
        }

        public void write(int b) throws java.io.IOException {
            out.write(b);
            written++;
        }

        public void write(byte buff[]) throws java.io.IOException {
            out.write(buff);
            written += buff.length;
        }

        public void write(byte buff[], int off, int len) throws java.io.IOException {
            out.write(buff, off, len);
            written += len;
        }

        public void flush() throws java.io.IOException {
            out.flush();
        }

        public void close() throws java.io.IOException {
            out.close();
        }
    }

    /**
     * Retrieves the log file to write in.
     * If the current log file has not reached its limit, then it is returned.
     * Otherwise, a new log file instance is created and returned.
     *
     * @param bufferSize The size of the data to write in the file.
     * @return The log file to write in.
     */
    private File getFileToWrite(final int bufferSize) {
        // Example: max 1048576, latest file 1048500 bytes, buffer 100. Remaining is 76, less than
        // 100, so the next file is used. A buffer exactly equal to the remaining space stays in
        // the current file.
        FileEntry fileEntry = getLatestFileEntry();
        File file = fileEntry.getFile();

        long fileSize = file.length();
        long remaining = mMaxFileSize - fileSize;

        if (bufferSize <= remaining) {
            return file;
        }

        return getNextFile(fileEntry.getCount());
    }

    /**
    * Retrieves the next file to write in.
    *
    * @param currentFileIndex The index of the last used file.
    * @return The next file to write in.
    */
    private File getNextFile(final int currentFileIndex) {
        // Below the count limit, the next index is returned; the caller creates that file on its
        // first write.
        if(currentFileIndex < mMaxNumberOfFiles) {
            // The counter is incremented to point to the next file.
            return getFileObject(currentFileIndex + 1);
        }

        // The first file is deleted.
        getFileObject(1).delete();
        // With a single file, deleting file 1 empties the series and the same name is reused as a
        // fresh file.
        if(mMaxNumberOfFiles == 1) {
            return getFileObject(1);
        } else {
            // Example with three files and current index 3: file 1 was deleted, 2 is renamed to 1
            // and 3 to 2, and the freed index 3 is returned, so lower numbers hold older records.
            // Rename results are not checked.
            for(int i = 2; i <= currentFileIndex; i++) {
                File file = getFileObject(i);
                File targetFile = getFileObject(i - 1);
                file.renameTo(targetFile);
            }

            return getFileObject(mMaxNumberOfFiles);
        }
    }

    /**
     * Retrieves the last file to write in.
     *
     * @return The file to write in.
     */
    private FileEntry getLatestFileEntry() {
        File file;
        // Scans from the highest allowed index down and returns the first file that exists, so the
        // series must be numbered without gaps from 1. With no files at all, index 1 is returned
        // without being created.
        for (int i = mMaxNumberOfFiles; i >= 1; i--) {
            file = getFileObject(i);
            if (file.exists()) {
                return new FileEntry(i, file);
            }
        }

        file = getFileObject(1);
        return new FileEntry(1, file);
    }

    /**
     * Returns a log file object based on the current log file name and the given count number.
     *
     * @param count The logfile number.
     * @return A log file object.
     */
    private File getFileObject(final int count) {
        // Every call creates the parent directory if it is missing, so even naming a file has this
        // side effect.
        File directory = new File(mParentDirectoryPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The index is appended to the base name with no separator; for example, logFile plus 2
        // gives logFile2.
        StringBuilder fileName = new StringBuilder(mFileName);
        fileName.append(count);
        File file = new File(directory, fileName.toString());

        return file;
    }

    /**
     * Pairs a file with its index in the series, so getFileToWrite can tell getNextFile where
     * rotation starts.
     */
    private static class FileEntry {
        private int index;
        private File file;

        public FileEntry(final int index, final File file) {
            this.index = index;
            this.file = file;
        }

        /**
         * Retrieves the count.
         *
         * @return The count.
         */
        public int getCount() {
            return index;
        }

        /**
         * Retrieves the file.
         *
         * @return The file.
         */
        public File getFile() {
            return file;
        }
    }
}
