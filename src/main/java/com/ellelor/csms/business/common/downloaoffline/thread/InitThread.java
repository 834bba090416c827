/*
 * Asks the server for a period's file length and prepares the local file that DownloadThread later
 * writes into. It POSTs the period id, reads at least the first five response bytes, and decodes
 * bytes 1 to 4 as a big-endian int. With a positive length it creates the directory chain, checks
 * free space and sizes the file. It then stores the length in the OfflinePeriodInfo and posts
 * EventMessage 1 carrying it on the default EventBus. Every other outcome, including any
 * exception, posts EventMessage 6, so results leave this thread only through EventBus.
 */
package com.ellelor.csms.business.common.downloaoffline.thread;

import com.ellelor.csms.business.common.downloaoffline.event.EventMessage;
import com.ellelor.csms.business.config.ConfigPath;
import com.ellelor.csms.business.storage.SharedPreferencesManager;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class InitThread extends Thread{
    private OfflinePeriodInfo periodBean;

    public InitThread(OfflinePeriodInfo periodBean) {
        this.periodBean = periodBean;
    }

    @Override
    public void run(){
        HttpURLConnection conn=null;
        RandomAccessFile rat=null;
        try {
            URL url=new URL(periodBean.getUrl());
            conn=(HttpURLConnection)url.openConnection();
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
            String params="projectPeriodId="+URLEncoder.encode(periodBean.getId(), "UTF-8");
            conn.connect();
            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            outStream.writeBytes(params);
            outStream.flush();
            outStream.close();
            // Stays -1 unless a 200 response is decoded, which sends a non-200 answer to the
            // event-6 branch.
            int fileLength = -1;
            if(conn.getResponseCode()==200){
                InputStream is=conn.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                //new一个缓冲取数据的对象
                byte[] buffer = new byte[20];
                int len = 0;
                //开始读取数据，如果len=-1 表示数据读取完毕
                while (byteArrayOutputStream.size() < 5 && (len = is.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.close();
                is.close();
                byte[] data = byteArrayOutputStream.toByteArray();
                byte[] pbok=new byte [4];
                int maxLen=data.length;
                // A stream that ends before 5 bytes arrive is treated as an error, and the catch
                // posts event 6.
                if (maxLen < 5) {
                    throw new IOException("response header too short: " + maxLen);
                }
                int j=0;
                // bytes 1..4 of the response hold the big-endian file length
                for (int i=1;i<5;i++){
                    pbok[j]=data[i];
                    j++;
                }
                // & 0xFF stops Java's signed bytes from sign-extending; bytes 00 00 04 00 give
                // 1024, and a first byte of 0x80 or more gives a negative int, which goes to the
                // event-6 branch.
                fileLength=((pbok[0] & 0xFF) << 24)| ((pbok[1] & 0xFF) << 16)| ((pbok[2] & 0xFF) << 8) | (pbok[3] & 0xFF);
            }
            // A non-200 response, a zero length or a negative length creates nothing and posts
            // event 6.
            if(fileLength>0){
                // mkdir makes a single level only, so each directory is created only if its parent
                // exists; the outermost-first order lets the chain be built when these paths nest.
                File dems = new File(ConfigPath.demsPath);
                if(!dems.exists()){
                    dems.mkdir();
                }
                File file = new File(ConfigPath.downLoadPathRoot);
                if(!file.exists()){
                    file.mkdir();
                }
                File path = new File(ConfigPath.downLoadPath);
                if(!path.exists()){
                    path.mkdir();
                }
                File periodFile=new File(path,periodBean.getPeriodName());
                if(!periodFile.exists()){
                    periodFile.mkdir();
                }
                File zipFile = new File(periodFile,periodBean.getPeriodName());
                long usableSpace = periodFile.getUsableSpace();
                // The existing file's bytes count as available because setLength resizes that same
                // file; with 100 MB usable and 20 MB already on disk, up to 120 MB passes the
                // check.
                long existingLength = zipFile.exists() ? zipFile.length() : 0;
                if (fileLength > usableSpace + existingLength) {
                    throw new IOException("not enough storage for file length: " + fileLength);
                }
                rat = new RandomAccessFile(zipFile, "rwd");
                // Extends or truncates the file to exactly fileLength, so a longer file left from
                // an earlier run is cut to the new size before DownloadThread seeks into it.
                rat.setLength(fileLength);
                periodBean.setLength(fileLength);
                periodBean.setFinished(1);
                EventMessage eventMessage=new EventMessage(1,periodBean);
                EventBus.getDefault().post(eventMessage);
            } else {
                EventMessage eventMessage=new EventMessage(6,periodBean);
                EventBus.getDefault().post(eventMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventMessage eventMessage=new EventMessage(6,periodBean);
            EventBus.getDefault().post(eventMessage);
        } finally {
            if (rat != null) {
                try {
                    rat.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
