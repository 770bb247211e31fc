/*
 * Reads the stored phone number from the "userinfo" preferences and encodes it as a UTF-8 QR code
 * with ZXing. The code is drawn into a 200x200 bitmap and shown in iv_my_qr, and the back control
 * only closes the screen.
 */
package com.evdedor.qdd.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.Util.SPUtils;

import java.util.Hashtable;

public class MyQrCodeActivity extends DefaultActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private ImageView iv_my_qr;

    /**
     * Pixel size asked of the encoder and also used for the pixel array, both loops and the row
     * stride, so the array holds 200 * 200 = 40000 entries.
     */
    private static final int QR_WIDTH = 200;
    private static final int QR_HEIGHT = 200;

    private String phoneNumber;
    private Bitmap qr_code = null;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_my_qr);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_my_qr = (ImageView) findViewById(R.id.iv_my_qr);
    }

    @Override
    public void listener() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void logicDispose() {
        phoneNumber = SPUtils.getStringPreference(context, "userinfo", "phonenum", "");
        // An empty default means a user with no saved number gets no code, because the method
        // returns before encoding.
        if (TextUtils.isEmpty(phoneNumber))
            return;
        qr_code = creatImage(phoneNumber);
        // creatImage returns null for empty input or an encoding failure, and in that case the
        // ImageView keeps whatever the layout gave it.
        if(qr_code != null){
            iv_my_qr.setImageBitmap(qr_code);
        }
    }

    //生成二维码的方法
    private Bitmap creatImage(String contents) {
        try {
            if (!TextUtils.isEmpty(contents)) {
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                // The CHARACTER_SET hint makes ZXing encode non-ASCII content as UTF-8, and asking
                // for the target size lets each matrix cell map to one bitmap pixel.
                BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
                //二维矩阵转为二维像素
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if(matrix.get(x,y)){
                            // Row-major index: the cell at x=3, y=2 goes to 2 * 200 + 3 = 403. Set
                            // cells become opaque black and clear cells opaque white.
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        }else {
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                //将像素更新到bitmap中
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
                return bitmap;
            }

        } catch (WriterException e) {
            // An encoding failure is only logged, then falls through to return null.
            e.printStackTrace();
        }
        return null;

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
