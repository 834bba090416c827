/*
 * Downloads one period's offline data from the server and hands it to OfflineDataProcess. It POSTs
 * the period id and a resume offset to the ThreadBean's URL, then writes each response line into
 * the period's file starting at that offset. Next it strips a leading header from the collected
 * text and passes the JSON that follows for processing. The ThreadBean it shares with the callback
 * holds start and finished: finished grows per line while reading and is then replaced with fixed
 * fractions of the period length. setPause can stop the read from another thread, and any
 * exception is reported as exception(6).
 */
package com.ellelor.csms.business.common.downloaoffline.thread;

import com.google.gson.Gson;
import com.ellelor.csms.business.common.downloaoffline.callback.DownloadCallBack;
import com.ellelor.csms.business.common.downloaoffline.process.OfflineDataProcess;
import com.ellelor.csms.business.common.utils.TLog;
import com.ellelor.csms.business.config.ConfigPath;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;
import com.ellelor.csms.model.entity.offline.ThreadBean;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads one period's offline data on its own thread and reports progress in fixed steps: a
 * fifth of the length once the server answers 200, two fifths after the body is read, and the full
 * length after processing. A non-200 response reports exception code 6.
 */
public class DownloadThread extends Thread{
    private OfflinePeriodInfo periodBean;
    private ThreadBean threadBean;
    /**
     * volatile so that a pause set by another thread is seen by the read loop; the flag is checked
     * only after a whole line has been read, so a pause requested while readLine blocks takes
     * effect once the next line arrives.
     */
    private volatile Boolean isPause=false;
    private  DownloadCallBack callback;
    public DownloadThread(OfflinePeriodInfo periodBean, ThreadBean threadBean, DownloadCallBack callback) {
        this.periodBean = periodBean;
        this.threadBean = threadBean;
        this.callback = callback;
    }
    public void setPause(Boolean pause) {
        isPause = pause;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile raf=null;
        try {
            URL url = new URL(threadBean.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("application1", SharedPreferencesManager.getString("token"));
            conn.setRequestProperty("application2", SharedPreferencesManager.getString("company_code"));
            conn.setRequestProperty("application3", "android-v1.0");
            conn.setRequestProperty("application4", SharedPreferencesManager.getString("phone"));
            conn.setRequestProperty("application5",SharedPreferencesManager.getString("user_id"));
            // Resume offset: with start 0 and finished 300 the request asks from byte 300 (sent as
            // len) and the file is written from byte 300 as well.
            int start = (threadBean.getStart() + threadBean.getFinished());
            TLog.log("第一次start"+start);
            String params="projectPeriodId="+URLEncoder.encode(periodBean.getId(), "UTF-8");
            params = params + "&len=" + URLEncoder.encode(String.valueOf(start), "UTF-8");
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.writeBytes(params);
            outStream.flush();
            outStream.close();
            String rootPath  = ConfigPath.downLoadPath+periodBean.getPeriodName();
            File  rootFile=new File(rootPath,periodBean.getPeriodName());
            // The file is expected under downLoadPath/periodName/periodName, which InitThread
            // creates and presizes; "rwd" makes each write reach the device before write returns.
            raf = new RandomAccessFile(rootFile, "rwd");
            raf.seek(start);
            // The request body is already written; asking for the response code is what sends the
            // request and waits for the status.
            if (conn.getResponseCode() == 200) {
                TLog.log("totalProgress -->"+periodBean.getLength());
                callback.progressCallBack(periodBean.getLength()/5);
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuffer buffer=new StringBuffer();
                String line=null;
                // readLine strips line terminators, so the bytes written, the count added to
                // finished and the joined buffer all leave them out; byte counts use the platform
                // default charset.
                while ((line = br.readLine())!=null)
                {
                    buffer.append(line);
                    raf.write(line.getBytes(), 0, line.getBytes().length);
                    threadBean.setFinished(threadBean.getFinished() + line.getBytes().length);
                    if (isPause) {
                        callback.pauseCallBack(threadBean);
                        return;
                    }
                }
                callback.progressCallBack(periodBean.getLength()*2/5);
                // finished is overwritten rather than added to, so it no longer matches the bytes
                // written; with length 1000 it becomes 400, and with length 7 the integer division
                // gives 14/5 = 2.
                threadBean.setFinished(periodBean.getLength()*2/5);
                TLog.log("OfflineData buffer:"+ buffer.toString());
                // drop the leading length header so that only the JSON body remains
                String lenstr=subStringByByte(buffer.toString(),13);
                String offlineData=buffer.toString().substring(lenstr.length());
                // Anything left before the first '{' is dropped as well; if there is no '{',
                // indexOf returns -1, substring throws, and the catch reports exception(6).
                offlineData=offlineData.substring(offlineData.indexOf("{"),offlineData.length());
                TLog.log("OfflineData json:"+ new Gson().toJson(offlineData));
                // Processing runs synchronously on this download thread, before the final
                // full-length progress report.
                OfflineDataProcess.getInstance().dataProcess(periodBean,offlineData, periodBean.getDataType());
                callback.progressCallBack(periodBean.getLength());
                Thread.sleep(100);
                threadBean.setFinished(periodBean.getLength());
                Thread.sleep(500);
                callback.threadDownLoadFinished(threadBean);
            } else {
                callback.exception(6);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.exception(6);
        }finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 按字节长度截取字符串
     * @param param 将要截取的字符串参数
     * @param length 字节长度
     * @return 截取后的字符串
     */
    private String subStringByByte(final String param, final int length) {
        // Cuts param to at most length bytes without leaving half a character at the end.
        if (param == null) {
            return null;
        }
        // Bytes are taken in the platform default charset, the same one used to decode them back
        // below.
        byte[] bytes = param.getBytes();
        int len = bytes.length;
        String reStr="";
        // A string that already fits is returned unchanged.
        if (len <= length) {
            return param;
        }
        else {
            if (length > 0) {
                // When the cut falls inside a multibyte character, decoding puts a replacement
                // character at the end, which the comparison below detects; in UTF-8, "ab中" is 5
                // bytes, a cut at 4 yields "ab" plus a replacement character, and "ab" is
                // returned.
                reStr=new String(bytes, 0, length);
                int result = reStr.length();
                if (param.charAt(result - 1) == reStr.charAt(result - 1)) {
                    return reStr;
                } else {
                    // With only one decoded character and that one broken, nothing whole remains,
                    // so null is returned.
                    if (result < 2) {
                        return null;
                    }
                    return reStr.substring(0, result - 1);
                }
            }
            else
                return null;
        }
    }
}
