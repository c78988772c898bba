/*
 * String helpers for the log package: backtick-joined fields and maps, stack traces as text
 * appended to messages, the current time formatted with Android's DateFormat, and a check for a
 * mounted, writable SD card.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class TextUtil {
    /**
     * 将异常Exception e 的堆栈信息转换作为 string 输出
     */
    private static String stackTraceToString(final Exception e) {
        String out = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // printStackTrace writes into an in-memory stream, so the trace text can be returned as a
        // string.
        PrintStream ps = new PrintStream(os);
        e.printStackTrace(ps);
        out = os.toString();
        return out;
    }

    /**
     * 格式化当前时间
     */
    public static String formatNow(String format) {
        return (String) DateFormat.format(format, new Date(
                System.currentTimeMillis()));
    }

    public final static String appendStackTrace(String supplementary,
                                                Exception e) {
        String out = supplementary;
        if (e != null) {
            // A blank message is replaced by the trace instead of being prefixed to it. With a
            // null exception, the message is returned unchanged, even when it is null.
            out = isBlank(out) ? stackTraceToString(e) : out + "\r\n" + stackTraceToString(e);
        }
        return out;
    }

    public final static boolean isBlank(String text) {
        // True for null, empty or whitespace-only text.
        return !(text != null && text.length() != 0 && text.trim().length() != 0);
    }

    /**
     * 用`连接各参数，空白参数按空串处理
     *
     * @param texts
     * @return
     */
    public static String join(String ... texts){
        // Blank entries are overwritten with empty strings in the caller's array, so join("a",
        // null, " ", "b") gives a```b: four fields, three separators. At least one argument is
        // needed, since texts[0] is read before the length is checked.
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (true) {
            if (isBlank(texts[i])) {
                texts[i] = "";
            }
            builder.append(texts[i]);
            i++;
            if (i >= texts.length) {
                return builder.toString();
            }
            builder.append('`');
        }
    }

    public static String joinMap(Map<String,String>... maps){
        StringBuilder builder = new StringBuilder();
        if(maps==null || maps.length<=0){
            return builder.toString();
        }
        // Null maps are skipped. Pairs within a map are joined by backticks, and maps by one more
        // backtick. An empty map adds nothing, because a map's text is appended only after its
        // last key. Pair order follows each map's own iteration order.
        for(Map<String,String> map:maps){
            StringBuilder everyMap = new StringBuilder();
            if(map==null){
                continue;
            }
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                String content = map.get(key);
                String keyValuePair = String.format("",key,content);
                everyMap.append(keyValuePair);
                if(iterator.hasNext()){
                    everyMap.append('`');
                }else{
                    if(builder.length()>0){
                        builder.append('`');
                    }
                    builder.append(everyMap);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 检查 sd 卡的状态
     *
     * @return true 可用状态；false 不可用状态
     */
    public static boolean isSdcardMounted() {
        // Both the MEDIA_MOUNTED state and a writable external directory are required.
        boolean available = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
        return available;
    }
}
