/*
 * Collects the packets of one video frame, all sharing a frame index, until their count reaches
 * the package total, then joins them in subIndex order into a single byte array. After decoding,
 * the same object carries the Y, U and V planes or RGB pixel data plus a timestamp for the
 * renderer, which calls clearRes once the frame is shown.
 */
package com.solrinor.mediaVideo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频帧
 */
public class VideoFrame {
    private static String TAG = "VideoFrame";

    /**
     * Stays -1 until the first packet is inserted.
     */
    private int frameIndex = -1;
    private boolean bIFrame = false;

    // 分包总数
    private int packageSize = -1;

    // DataBean数据
    private List<VideoDataBean> listBean = new ArrayList<VideoDataBean>();

    /**
     * Decoded planes read by the OpenGL render path.
     */
    private byte[] ydata, udata, vdata;

    private long timeStamp;

    public byte[] getYdata() {
        return ydata;
    }

    public void setYdata(byte[] ydata) {
        this.ydata = ydata;
    }

    public byte[] getUdata() {
        return udata;
    }

    public void setUdata(byte[] udata) {
        this.udata = udata;
    }

    public byte[] getVdata() {
        return vdata;
    }

    public void setVdata(byte[] vdata) {
        this.vdata = vdata;
    }

    /**
     * 尝试插入新的数据
     *
     * @param bean        newBean
     * @param frameIndex_other frameIndex
     * @return 1 for a newer frame, -1 for an older frame, 0 when inserted
     */
    public int tryInsertData(VideoDataBean bean, int frameIndex_other) {
        // The first packet fixes the frame index. A later packet with a higher index returns 1 and
        // one with a lower index returns -1, leaving this frame unchanged. Each accepted packet
        // overwrites the key-frame flag and timestamp, while the package total keeps the first
        // packet's value. A repeated packet is appended again and counts toward isComplete.
        if (frameIndex != -1) {// not the first insert
            if (frameIndex_other > frameIndex) {// insert failed and go to the
                // new frame
                return 1;
            } else if (frameIndex_other < frameIndex) {// igonre the old frame
                return -1;
            }
        }
        // ok, insert to this frame
        setbIFrame(bean.isbIFrame());
        setPackageSize(bean.getPackageSize());
        setFrameIndex(frameIndex_other);
        setTimeStamp(bean.getTimeStamp());
        int subIndex = bean.getSubIndex();
        listBean.add(bean);
        return 0;
    }

    public boolean getbIFrame() {
        return bIFrame;
    }

    private void setbIFrame(boolean bIFrame) {
        this.bIFrame = bIFrame;
    }

    public int getPackageSize() {
        return packageSize;
    }

    private void setPackageSize(int packageSize) {
        if (this.packageSize == -1)// the first set
            this.packageSize = packageSize;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    private void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    /**
     * Compares the packet count with the total from the first packet, so 3 of 4 is incomplete.
     */
    public boolean isComplete() {
        // frame complete is an irregular check
        return packageSize == listBean.size();
    }

    // for debug
    public StringBuffer haveChildFrame() {
        StringBuffer info = new StringBuffer();
        for (VideoDataBean dataBeanItem : listBean) {
            int subIndex = dataBeanItem.getSubIndex();
            info.append("subIndex=" + subIndex + ",");
        }
        return info;
    }

    /**
     * Sorts the stored list by subIndex, then copies the packets back to back. Packets with
     * subIndex 2, 0 and 1 and lengths 100, 200 and 50 land at offsets 0 (index 0), 200 (index 1)
     * and 250 (index 2), for 350 bytes in total.
     */
    public byte[] getData() {
        // sort by subIndex
        Collections.sort(listBean, new Comparator<VideoDataBean>() {

            @Override
            public int compare(VideoDataBean o1, VideoDataBean o2) {
                Integer tmp1 = (Integer) o1.getSubIndex();
                return tmp1.compareTo(o2.getSubIndex());
            }

        });

        // get total data length
        int nLength = 0;
        for (VideoDataBean dataItem : listBean) {
            nLength += dataItem.getData().length;
        }

        byte dateRet[] = new byte[nLength];
        int nOffset = 0;
        for (VideoDataBean dataBeanItem : listBean) {
            byte dataItem[] = dataBeanItem.getData();
            System.arraycopy(dataItem, 0, dateRet, nOffset, dataItem.length);
            nOffset += dataItem.length;
        }

        return dateRet;
    }

    private byte dataPixel[];

    public byte[] getPixelData() {
        return dataPixel;
    }

    public void setPixelData(byte[] mPixel) {
        dataPixel = mPixel;
    }

    /**
     * Drops the pixel data and packet list after display; the planes are kept.
     */
    public void clearRes() {
        if (dataPixel != null) {
            dataPixel = null;
        }
        if (listBean != null) {
            listBean.clear();
            listBean = null;
        }
    }
}
