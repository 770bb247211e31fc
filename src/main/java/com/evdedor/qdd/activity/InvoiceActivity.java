/*
 * Lists the user's uploaded invoice images in a grid, lets the user add one from the gallery or
 * the camera, and deletes one after confirmation. The three user identity strings read from the
 * userinfo preferences in logicDispose are sent with every request. Each request is a DataRequest
 * handed to buildData, whose callback reports netRequestOK. A successful upload or delete runs
 * getInvoiceList again, which replaces list and the adapter. A chosen photo comes back through
 * onActivityResult, which decodes it and passes its path and Bitmap to upLoadInvoice.
 */
package com.evdedor.qdd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdedor.qdd.Base.ActivityManager;
import com.evdedor.qdd.Base.ApplicationEx;
import com.evdedor.qdd.Base.DefaultActivity;
import com.evdedor.qdd.R;
import com.evdedor.qdd.contans.Constants;
import com.evdedor.qdd.Util.ChoosePhotoDialog;
import com.evdedor.qdd.Util.MyLogUtil;
import com.evdedor.qdd.Util.PicUtil;
import com.evdedor.qdd.Util.ReadImgToBinary;
import com.evdedor.qdd.Util.SPUtils;
import com.evdedor.qdd.Util.Utils;
import com.evdedor.qdd.adapter.InvoiceGridViewAdapter;
import com.evdedor.qdd.http.RequestParams;
import com.evdedor.qdd.model.Base;
import com.evdedor.qdd.model.DataRequest;
import com.evdedor.qdd.model.InvoiceList;
import com.evdedor.qdd.model.parser.BaseDataParse;
import com.evdedor.qdd.model.parser.InvoiceListParser;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/*发票界面*/
public class InvoiceActivity extends DefaultActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_back;
    private RelativeLayout rl_waring;
    private ImageView iv_openinvoice;
    private GridView gv_invoice;
    /**
     * Rows from the last successful list fetch; grid positions index into it.
     */
    private List<InvoiceList.Invoice> list;
    private InvoiceGridViewAdapter adapter;
    private String usercode;
    private String userid;
    private String usergroupid;
    private ChoosePhotoDialog dialog;
    /**
     * Output path handed to the gallery pick; the gallery result itself is read from the returned
     * data URI instead.
     */
    private File sdcardTempFile1;
    /**
     * File the camera app is asked to write to; onActivityResult decodes the photo from this path
     * for request code 4.
     */
    private File sdcardTempFile2;

    @Override
    public void setupViewLayout() {
        setContentView(R.layout.activity_invoice);
    }

    @Override
    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_waring = (RelativeLayout) findViewById(R.id.rl_waring);
        iv_openinvoice = (ImageView) findViewById(R.id.iv_openinvoice);
        gv_invoice = (GridView) findViewById(R.id.gv_invoice);
    }

    @Override
    public void listener() {
        ll_back.setOnClickListener(this);
        iv_openinvoice.setOnClickListener(this);
        gv_invoice.setOnItemClickListener(this);
    }

    @Override
    public void logicDispose() {
        // Registers this activity with ActivityManager's screen manager.
        ActivityManager.getScreenManager().pushActivity(this);
        usergroupid = SPUtils.getStringPreference(context, "userinfo",
                "qddusergroupid", "");
        usercode = SPUtils.getStringPreference(context, "userinfo", "usercode",
                "");
        userid = SPUtils.getStringPreference(context, "userinfo", "userid", "");

        // Both temp files are named once per activity instance from the thread's running time in
        // milliseconds, so every pick or photo during this instance reuses the same two paths.
        sdcardTempFile1 = new File(ApplicationEx.appSdCardPath, "tmp1_pic_"
                + SystemClock.currentThreadTimeMillis() + ".jpg");
        sdcardTempFile2 = new File(ApplicationEx.appSdCardPath, "tmp2_pic_"
                + SystemClock.currentThreadTimeMillis() + ".jpg");

        getInvoiceList();
    }

    /*获取列表*/
    private void getInvoiceList() {
        // TreeMap keeps the parameters in sorted key order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("UserId", userid);
        treeMap.put("UserGroupId", usergroupid);
        treeMap.put("UserCode", usercode);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.GETINVOICELIST_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new InvoiceListParser();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<InvoiceList>() {
            @Override
            public void processData(InvoiceList object, boolean netRequestOK)
                    throws Exception {
                if (netRequestOK) {
                    list = object.getInvoicelist();
                    // A null or empty list hides the grid and shows the rl_waring layout instead.
                    if (list != null && list.size() > 0) {
                        // A new adapter is built on each fetch, so a refresh after an upload or
                        // delete replaces all rows.
                        adapter = new InvoiceGridViewAdapter(context, list);
                        gv_invoice.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        gv_invoice.setVisibility(View.VISIBLE);
                        rl_waring.setVisibility(View.GONE);
                    } else {
                        gv_invoice.setVisibility(View.GONE);
                        rl_waring.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the parsed object's message is shown and the grid is left as it
                    // was.
                    Utils.showToast(InvoiceActivity.this, object.getMsg(), false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_openinvoice:
                // A new dialog is created on each tap; the field keeps the latest one so the
                // listener below can dismiss it.
                dialog = new ChoosePhotoDialog(context, R.style.update_dialog,
                        new ChoosePhotoDialog.ChoosePhotoListener() {
                            @Override
                            public void onclick(View v) {
                                switch (v.getId()) {
                                    case R.id.ll_photo:
                                        Intent intent_pho = new Intent(
                                                Intent.ACTION_PICK);
                                        intent_pho.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                "image/*");
                                        // "output" is the MediaStore.EXTRA_OUTPUT key.
                                        intent_pho.putExtra("output",
                                                Uri.fromFile(sdcardTempFile1));
                                        // Request code 3 marks a gallery pick in onActivityResult.
                                        startActivityForResult(intent_pho, 3);
                                        dialog.dismiss();
                                        break;
                                    case R.id.ll_camer:
                                        // 拍照
                                        Intent intent_takepho = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        intent_takepho.putExtra("output",
                                                Uri.fromFile(sdcardTempFile2));
                                        // Request code 4 marks a camera shot, whose image lands in
                                        // sdcardTempFile2.
                                        startActivityForResult(intent_takepho, 4);
                                        dialog.dismiss();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MyLogUtil.LogD("lth", "requestCode:" + requestCode + "requestCode:"
                + resultCode);
        // Cancelled or failed results are ignored with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                MyLogUtil.LogD("zyf",
                        "picpath:" + sdcardTempFile2.getAbsolutePath());
                // decodeFile returns null when the file is missing or is not a decodable image,
                // which falls through to the retry toast.
                Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile2.getAbsolutePath());
                if (bmp != null && !"".equals(bmp)) {
                    upLoadInvoice(sdcardTempFile2.getAbsolutePath(), bmp);
                } else {
                    Utils.showToast(InvoiceActivity.this, "请重新需要上传的发票", false);
                }
            } else {
                // Any other successful request code, here 3, is handled as a gallery pick whose
                // image location comes from the returned intent data.
                MyLogUtil.LogD("zyf",
                        "picpath:" + sdcardTempFile1.getAbsolutePath());
                // PicUtil turns the returned content URI into a file path used both for decoding
                // and for the upload.
                String picturePath = PicUtil.getPicturePath(this, intent.getData());
                Bitmap bmp = BitmapFactory.decodeFile(picturePath);
                if (bmp != null && !"".equals(bmp)) {
                    upLoadInvoice(picturePath, bmp);
                } else {
                    Utils.showToast(InvoiceActivity.this, "请重新需要上传的发票", false);
                }
            }
        }
    }

    /*上传发票*/
    private void upLoadInvoice(String picturePath, Bitmap bmp) {

        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("UserID", userid);
        treeMap.put("usercode", usercode);
        treeMap.put("UserGroupID", usergroupid);
        // The image is turned into a string by ReadImgToBinary and sent as the InvoicePic field
        // together with the user identity.
        String userphoto = ReadImgToBinary.imgToBase64(picturePath, bmp, "");
        MyLogUtil.LogD("lth", "上传服务端图片：" + userphoto);
        treeMap.put("InvoicePic", userphoto);
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.OPENINVOICE_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base object, boolean netRequestOK)
                    throws Exception {
                if (netRequestOK) {
                    Utils.showToast(InvoiceActivity.this, "上传票据成功", false);
                    // Refetch so the new invoice appears in the grid.
                    getInvoiceList();
                } else {
                    Utils.showToast(InvoiceActivity.this, object.getMsg(), false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            final int position, long l) {
        // Listeners on the row's image and delete views are attached when the row itself is
        // clicked and capture this position. When tapped later, they read list at that position,
        // so a list refreshed in between is read at the same index.
        view.findViewById(R.id.iv_invoice).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(InvoiceActivity.this,
                                PhotoActivity.class);
                        // Passes the invoice URL as a Uri extra named photo for PhotoActivity to
                        // open.
                        intent.putExtra("photo",
                                Uri.parse(list.get(position).getInvoiceurl()));
                        startActivity(intent);
                    }
                });
        view.findViewById(R.id.tv_delete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceActivity.this);
                        builder.setMessage("是否删除该票据？");
                        builder.setTitle("确认删除");
                        builder.setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // The delete request is sent only after the user confirms.
                                        deleteInvoice(position);
                                    }
                                });
                        builder.setNegativeButton("否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
        );

    }

    /*删除发票*/
    private void deleteInvoice(int position) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("UserID", userid);
        treeMap.put("usercode", usercode);
        treeMap.put("UserGroupID", usergroupid);
        // The server identifies the invoice by the id of the list entry at this position.
        treeMap.put("InvoiceId", String.valueOf(list.get(position).getInvoiceid()));
        DataRequest dr = new DataRequest();
        dr.url = Constants.APP_DOMAIN + Constants.DELETEINVOICE_DO;
        dr.showDialgFlag = true;
        dr.jsonParse = new BaseDataParse();
        dr.requestParams = new RequestParams(treeMap);
        dr.requestMethod = 1;
        buildData(dr, new DataCallback<Base>() {
            @Override
            public void processData(Base object, boolean netRequestOK)
                    throws Exception {
                if (netRequestOK) {
                    Utils.showToast(InvoiceActivity.this, "删除票据成功", false);
                    // Refetch so the grid drops the deleted invoice; a list left empty switches to
                    // the warning layout.
                    getInvoiceList();
                } else {
                    Utils.showToast(InvoiceActivity.this, object.getMsg(), false);
                }
            }
        });
    }
}
