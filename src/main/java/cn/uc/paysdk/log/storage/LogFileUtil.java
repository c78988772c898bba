/*
 * Stores log records in type-prefixed daily files and uploads them to the log server. Each record
 * is a 4-byte big-endian length followed by that many UTF-8 bytes: writeLog appends records,
 * readLogEntries and countLogEntries walk the same framing, and uploadLogFile reads a whole file
 * back. selectLogSender picks a formatter from the file-name prefix so the batch can be turned
 * into one upload payload. File names carry an 8- or 14-digit date after the first underscore,
 * which buildUploadFileName writes and parseLogFileDate reads back.
 */
package cn.uc.paysdk.log.storage;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.impl.AnrLogSender;
import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.FatalLogSender;
import cn.uc.paysdk.log.impl.SysLogSender;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日志文件的辅助方法
 */
public class LogFileUtil {




    private static final String TAG = "LogUtil";

    // log file name prefixes
    public static final String TYPE_SYS = "sys";
    public static final String TYPE_STAT = "stat";
    public static final String TYPE_MARK = "mark";
    public static final String TYPE_FATAL = "fatal";
    public static final String TYPE_ANR = "anr";

    public static final String UPLOAD_SUFFIX = "_upload";

    // the max sequence
    static final int MAX_SEQUENCE = 1073741824;

    /**
     * Counter shared by all callers of buildUploadFileName; it is not synchronized.
     */
    private static int sequence;

    /**
     * get next sequence
     *
     * @return
     */
    private static int nextSequence() {

        sequence++;

        // MAX_SEQUENCE is 2^30, so values run 1 through 2^30 and then wrap to 0 instead of
        // reaching int overflow.
        if (sequence > MAX_SEQUENCE) {
            sequence = 0;
        }

        return sequence;
    }

    /**
     * <pre>
     * format="yyyyMMddHHmmss";
     * ex:20151110024933
     * </pre>
     */
    static final String DATE_TIME_PATTERN = "yyyyMMddHHmmss";

    /**
     * <pre>
     * format="yyyyMMdd";
     * ex:20151110
     * </pre>
     */
    static final String DATE_PATTERN = "yyyyMMdd";

    /**
     * Used by parseLogFileDate to tell the two name formats apart by length: 14 for date-time, 8
     * for date only.
     */
    static final int DATE_TIME_PATTERN_LENGTH = DATE_TIME_PATTERN.length();
    static final int DATE_PATTERN_LENGTH = DATE_PATTERN.length();

    /**
     * 统计日志文件中日志数
     *
     * @param path
     * @return
     */
    public static int countLogEntriesInFile(String path) {

        // Any failure, including a missing file, is reported as zero entries; countLogEntries
        // closes the stream.
        try {
            InputStream input = new FileInputStream(path);
            return countLogEntries(input);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * get log file name for write.
     *
     * @param logType
     * @return the log file name
     */
    public static String getLogFileName(int logType) {

        // An unmatched logType leaves the prefix empty, giving a name such as "_yyyyMMdd_log".
        String logName = "";

        switch (logType) {

            case 1:
                logName = TYPE_SYS;
                break;
            case 2:
                logName = TYPE_STAT;
                break;
            case 3:
                logName = TYPE_MARK;
                break;
            case 4:
                logName = TYPE_FATAL;
                break;
            case 5:
                logName = TYPE_ANR;
                break;

            default:
                break;
        }

        StringBuilder newFilePath = new StringBuilder();

        // For logType 1 this yields "sys_" plus today's 8-digit date plus "_log", so all records
        // of one type on one day share a file.
        newFilePath.append(logName).append("_").append(formatDate(new Date(), DATE_PATTERN)).append("_log");

        return newFilePath.toString();

    }


    /**
     * 按LogFormatter格式化批量日志
     * @param logFilePath
     * @param batch
     * @return
     * @throws JSONException
     */
    private static String buildUploadPayload(String logFilePath,JSONArray batch) throws JSONException {
        // The formatter comes from the file-name prefix, so the payload format follows the file's
        // log type.
        return   selectLogSender(logFilePath).formatBatch(LogContext.getInstance(), batch);
    }

    /**
     * format a date time string from date
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * format a date time string from date with a custom pattern
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        return DateUtil.format(date, pattern);
    }

    /**
     * read logs from input stream
     *
     * @param input
     * @return
     */
    public static JSONArray readLogEntries(InputStream input) {

        JSONArray array = new JSONArray();

        byte[] buffer = null;
        DataInputStream din = null;

        try {

            din = new DataInputStream(input);

            // The loop relies on available() to detect the end; each pass reads one
            // length-prefixed record.
            while (din.available() > 0) {

                int len = din.readInt();
                // The length comes straight from the file, so a damaged prefix decides the buffer
                // size.
                buffer = new byte[len];

                int readLen = din.read(buffer);
                // A short read is only logged; the partial bytes are still decoded and added as an
                // entry.
                if (readLen != len) {
                    Log.w(TAG, "read log error");
                }
                String log = new String(buffer, "UTF-8");
                array.put(array.length(), log);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            StreamUtil.close(din);
        }

        return array;

    }

    /**
     * write a log String to the output stream
     *
     * @param output
     * @param log
     * @return
     */
    public static boolean writeLogEntry(OutputStream output, String log) {

        DataOutputStream dout = null;
        boolean success = true;

        try {
            dout = new DataOutputStream(output);
            // Writes the byte length, not the character count, so readLogEntries can size its
            // buffer exactly.
            dout.writeInt(log.getBytes("UTF-8").length);
            dout.write(log.getBytes("UTF-8"));

        } catch (Throwable e) {
            e.printStackTrace();
            success = false;
        } finally {
            // The wrapper is passed to StreamUtil.close, so the caller's stream is not meant to be
            // reused after this call.
            StreamUtil.close(dout);
        }

        return success;
    }

    /**
     * 追加一条日志到指定路径的文件，必要时创建父目录
     *
     * @param path
     * @param log
     * @return
     */
    public static boolean writeLog(String path, String log) {

        try {
            File file = new File(path);
            boolean ready;

            // Only the parent directory is prepared here; the append-mode FileOutputStream below
            // creates the file itself.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    Log.e(TAG, "getParentFile result in null, path:" + path);
                    ready = false;
                } else if (parentFile.exists() || parentFile.mkdirs()) {
                    ready = true;
                } else {
                    Log.e(TAG, "mkdir|createNewFile for writeLog to path:" + path + " failed!");
                    ready = false;
                }
            } else {
                ready = true;
            }

            if (ready) {
                // Opening in append mode adds the record after existing ones instead of replacing
                // the file.
                return writeLogEntry(new FileOutputStream(path, true), log);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 将日志文件发送到服务器
     *
     * @param path
     * @param deleteAfterUpload 上传成功后是否删除日志文件
     */
    public static boolean uploadLogFile(String path, boolean deleteAfterUpload) {

        File file = new File(path);

        // A missing file counts as nothing to send, so callers see success.
        if (!file.exists()) {
            return true;
        }

        FileInputStream fis = null;
        JSONArray batch = null;

        try {
            fis = new FileInputStream(file);
            batch = readLogEntries(fis);
            String logs = buildUploadPayload(path,batch);

            // An empty payload also counts as success and leaves the file in place.
            if(TextUtils.isEmpty(logs)) {
                return true;
            }

            String hostFromUrl = CommonVars.LOG_SERVER;
            boolean needToDnsLookup = false;
            // The shared flag is cleared before each attempt so a result from an earlier upload
            // cannot cause this file to be deleted.
            LogContext.sIsUploadSuccess = false;
            if (!TextUtils.isEmpty(CommonVars.LOG_SERVER)) {
                try {
                    LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, logs);
                } catch (IOException e) {
                    // An I/O error marks the attempt for one more try; other exceptions are only
                    // printed and not retried.
                    hostFromUrl = getHostFromUrl(CommonVars.LOG_SERVER);
                    needToDnsLookup = true;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // retry once when the first attempt failed with an I/O error
            if (!TextUtils.isEmpty(hostFromUrl) && needToDnsLookup) {
                try {
                    LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(CommonVars.LOG_SERVER, logs);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The method still returns true when both posts fail; only the file's survival shows
            // the upload did not succeed.
            if (LogContext.sIsUploadSuccess && deleteAfterUpload) {
                file.delete();
            }

            return true;

        } catch (JSONException e) {
            // 文件内数据格式错误，删除该文件
            file.delete();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "upload failed:" + e.toString());
        } finally {
            StreamUtil.close(fis);
        }

        return false;
    }

    /**
     * 计数日志条数，供上传文件使用.
     *
     * @param input
     * @return
     */
    public static int countLogEntries(InputStream input) {

        int count = 0;
        DataInputStream dinput = null;

        try {

            dinput = new DataInputStream(input);

            // Counts records without decoding them by skipping each length; the same framing as
            // readLogEntries.
            while (dinput.available() > 0) {
                // read log length
                int len = dinput.readInt();
                dinput.skipBytes(len);
                count++;
            }

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            StreamUtil.close(dinput);
        }

        return count;
    }


    /**
     * 创建上传文件的文件名
     *
     * @param fileName
     * @return
     */
    public static String buildUploadFileName(String fileName) {

        File file = new File(fileName);
        // Every run of eight digits in the name is replaced by the current 14-digit timestamp,
        // then "_upload" and the next sequence are appended, e.g. "sys_<8 digits>_log" becomes
        // "sys_<14 digits>_log_upload7" in the same directory.
        return new File(file.getParent(), file.getName().replaceAll("[0-9]{8}", formatDate(new Date(), LogFileUtil.DATE_TIME_PATTERN))).getPath() + UPLOAD_SUFFIX + nextSequence();
    }


    /**
     * 从日志文件名中1.提取日期格式，2.并提取时间串，并格式化为日期
     *
     * @param fileName
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseLogFileDate(String fileName) {

        if(TextUtils.isEmpty(fileName)){
            return null;
        }

        int fileDatePatternLen = -1;
        String parttern = null;

        try {

            // The date is always taken from the text between the first and second underscore.
            String[] splitArr = fileName.split("_");

            if (splitArr == null || splitArr.length < 2) {
                return null;
            }

            String dateStr = splitArr[1];

            // For "sys_<14 digits>_log_upload7" the second piece has 14 characters and is parsed
            // with DATE_TIME_PATTERN; an 8-character piece uses DATE_PATTERN; any other length
            // returns null.
            if (dateStr.length() == DATE_TIME_PATTERN_LENGTH) {
                fileDatePatternLen = DATE_TIME_PATTERN_LENGTH;
                parttern = DATE_TIME_PATTERN;
            } else if (dateStr.length() == DATE_PATTERN_LENGTH) {
                fileDatePatternLen = DATE_PATTERN_LENGTH;
                parttern = DATE_PATTERN;
            }

            if (fileDatePatternLen <= 0 || TextUtils.isEmpty(parttern)) {
                return null;
            }

            // The substring keeps the whole piece, since its length already equals the chosen
            // pattern length.
            String operDateStr = dateStr.substring(0, fileDatePatternLen);
            return DateUtil.parse(operDateStr, parttern);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 从URL中获取主机名
    public static String getHostFromUrl(String url) {
        URL url1;
        try {
            // A malformed URL yields an empty string, which keeps uploadLogFile from its second
            // attempt.
            url1 = new URL(url);
            return url1.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }



    private static LogFormatter selectLogSender(String fullpath) {



        // Splitting on the platform separator leaves the bare file name as the last element.
        String[] splitAry = fullpath.split(File.separator);

        LogFormatter logFormatter=null;

        if (splitAry != null && splitAry.length > 0) {

            String fileName = splitAry[splitAry.length - 1];

            // Prefixes are checked in order: sys, stat, fatal, anr; a name matching none of them,
            // such as the mark type, returns null.
            if (fileName.startsWith(LogFileUtil.TYPE_SYS)) {
                logFormatter= new SysLogSender();
            } else if (fileName.startsWith(LogFileUtil.TYPE_STAT)) {
                logFormatter=new ActionLogFormatter();
            } else if (fileName.startsWith(LogFileUtil.TYPE_FATAL)) {
                logFormatter=new FatalLogSender();
            } else if (fileName.startsWith(LogFileUtil.TYPE_ANR)) {
                logFormatter=new AnrLogSender();
            }
        }

        return logFormatter;
    }
}
