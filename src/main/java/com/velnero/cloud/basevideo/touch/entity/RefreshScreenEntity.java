/*
 * Carries one image frame across a Parcel: its width, its height and its YUV pixel bytes. The
 * frame can also be cloned. writeToParcel and the Parcel constructor must keep the same field
 * order: width, then height, then the byte array.
 */
package com.velnero.cloud.basevideo.touch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class RefreshScreenEntity implements Parcelable, Cloneable {
    //图片的宽高
    private int iwith;
    private int ihigth;
    /**
     * The setter, the getter and clone all share this array reference rather than copying it.
     */
    private byte[] YUVbuf;

    public RefreshScreenEntity() {
    }

    public int getIhigth() {
        return ihigth;
    }

    public int getIwith() {
        return iwith;
    }

    public byte[] getYUVbuf() {
        return YUVbuf;
    }

    public void setIhigth(int ihigth) {
        this.ihigth = ihigth;
    }

    public void setIwith(int iwith) {
        this.iwith = iwith;
    }

    public void setYUVbuf(byte[] YUVbuf) {
        this.YUVbuf = YUVbuf;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte, so a full frame produces a very long string; a null
        // buffer prints "null".
        return "RefreshScreenEntity{" +
                "iwith=" + iwith +
                ", ihigth=" + ihigth +
                ", YUVbuf=" + Arrays.toString(YUVbuf) +
                '}';
    }

    //自定义的类似于序列化的方法，底层为c++实现
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iwith);  //图片的宽度
        dest.writeInt(ihigth); //图片的高度
        // writeByteArray stores the length with the bytes, and createByteArray reads it back, so a
        // null buffer also comes back as null.
        dest.writeByteArray(YUVbuf); //图片的像素数据
    }

    public static final Parcelable.Creator<RefreshScreenEntity> CREATOR
            = new Parcelable.Creator<RefreshScreenEntity>() {
        @Override
        public RefreshScreenEntity createFromParcel(Parcel in) {
            return new RefreshScreenEntity(in);
        }

        @Override
        public RefreshScreenEntity[] newArray(int size) {
            return new RefreshScreenEntity[size];
        }
    };

    //读出来(会按照顺序读)
    public RefreshScreenEntity(Parcel src) {
        iwith = src.readInt();  //宽度
        ihigth = src.readInt(); //高度
        // Must be read after the two ints to match the write order; reading in another order would
        // mix up width, height and pixels.
        YUVbuf = src.createByteArray(); //像素
    }


    @Override
    public RefreshScreenEntity clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone and the original share one YUVbuf
        // array.
        return (RefreshScreenEntity) super.clone();
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors.
        return 0;
    }
}
