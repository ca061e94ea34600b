/*
 * Builds and submits an event for the customer and instance passed in the launching intent. On
 * creation it requests the instance's recipient accounts and the customer's event types; the rows
 * that open TagSelectActivity do nothing until the matching response has arrived. Photos live in
 * mImgs, which ends with an "add" placeholder while fewer than five photos are held. Saving checks
 * the inputs on a worker thread, copies the photos into a timestamped folder, zips and uploads it,
 * and only then sends saveEvent with the server paths held in uPloadFileRsp, so the upload must
 * succeed before the event is stored.
 */
package ec.mrjtoolslite.ui.act;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.lzy.okgo.callback.StringCallback;
import com.yalantis.ucrop.entity.LocalMedia;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.ChoiceImgAdapter;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.bean.BaseRsp;
import ec.mrjtoolslite.bean.Tag;
import ec.mrjtoolslite.bean.event.AccountOfInstanceReq;
import ec.mrjtoolslite.bean.event.AccountOfInstanceRsp;
import ec.mrjtoolslite.bean.event.AddEventReq;
import ec.mrjtoolslite.bean.event.AddEventRsp;
import ec.mrjtoolslite.bean.event.EventTypeListReq;
import ec.mrjtoolslite.bean.event.EventTypeListRsp;
import ec.mrjtoolslite.bean.event.UPloadFileRsp;
import ec.mrjtoolslite.conf.Common;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.net.ECVolley;
import ec.mrjtoolslite.net.IRequestListener;
import ec.mrjtoolslite.net.UpDataFile;
import ec.mrjtoolslite.ui.base.BaseActivity;
import ec.mrjtoolslite.utils.DialogUtil;
import ec.mrjtoolslite.utils.FileUtils;
import ec.mrjtoolslite.utils.UIUtils;
import ec.mrjtoolslite.view.NoScroolGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.zeroturnaround.zip.ZipUtil;

public class AddEventActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; ACCOUNT_OK and TYPE_OK are also sent as the "type"
     * extra so TagSelectActivity knows which list it shows.
     */
    public static final int ACCOUNT_OK = 11;
    public static final int TYPE_OK = 12;
    public static final int IMG_OK = 13;

    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.frag_device_config_tv_save)
    TextView fragDeviceConfigTvSave;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.img_list)
    NoScroolGridView imgList;
    @BindView(R.id.tv_event)
    TextView tvEvent;
    @BindView(R.id.tv_consignee)
    TextView tvConsignee;
    @BindView(R.id.sv_email)
    SwitchView svEmail;
    @BindView(R.id.sv_msg)
    SwitchView svMsg;
    @BindView(R.id.ll_consignee)
    LinearLayout llConsignee;
    @BindView(R.id.ll_add_event)
    LinearLayout llAddEvent;


    /**
     * Path of the image being edited, set through setEditBitmapUrl; onResume replaces it with the
     * edit results and then clears it.
     */
    String EditBitmapUrl = null;
    boolean email = false;
    boolean msg = false;
    /**
     * Image paths in display order plus the "add" placeholder, shared with choiceImgAdapter, so
     * every change must be followed by notifyDataSetChanged.
     */
    private List<String> mImgs;
    private ChoiceImgAdapter choiceImgAdapter;
    /**
     * Null until the matching request answers; onViewClicked ignores its row while null.
     */
    private EventTypeListRsp mEventTypes;
    private AccountOfInstanceRsp mAccount;
    private String customerId;
    private String instanceId;
    private ProgressDialog dialog;
    /**
     * Filled from TagSelectActivity results and required non-empty before upload; saveEvent reads
     * their ids.
     */
    private List<EventTypeListRsp.DataBean> selectedTypes;
    private List<Tag> selectedAccounts;
    /**
     * Set by the upload callback and read by saveEvent for the stored file paths.
     */
    private UPloadFileRsp uPloadFileRsp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_event);
        // Views must be bound before initData and initEvent touch imgList and the switches.
        ButterKnife.bind(this);
        initData();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        customerId = intent.getStringExtra("CustomerId");
        instanceId = intent.getStringExtra("instanceId");

        AccountOfInstanceReq accountOfInstanceReq = new AccountOfInstanceReq();
        accountOfInstanceReq.customerId = customerId;
        accountOfInstanceReq.instanceId = instanceId;
        // The logged-in account from Common is sent with the customer and instance so the server
        // can list recipients for this user.
        accountOfInstanceReq.accountId = Common.ACCOUNT.accountId;

        ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/camera/accountOfInstance", accountOfInstanceReq, AccountOfInstanceRsp.class, new IRequestListener() {
            @Override
            public void response(BaseRsp rsp) {
                mAccount = (AccountOfInstanceRsp) rsp;
            }

            @Override
            public void error(String error) {

            }
        }, this, UIUtils.getString(R.string.obtaining));

        EventTypeListReq reqBody = new EventTypeListReq();
        reqBody.customerId = customerId;
        ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/camera/eventTypeList", reqBody, EventTypeListRsp.class, new IRequestListener() {

            @Override
            public void response(BaseRsp rsp) {
                mEventTypes = (EventTypeListRsp) rsp;
            }

            @Override
            public void error(String error) {

            }
        }, this, UIUtils.getString(R.string.obtaining));

        // The list starts with only the placeholder, so a size of one means no photos have been
        // chosen yet.
        mImgs = new ArrayList<>();

        mImgs.add("add");

        choiceImgAdapter = new ChoiceImgAdapter(this, mImgs);

        imgList.setAdapter(choiceImgAdapter);

    }

    private void initEvent() {

        svEmail.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AddEventActivity.this.email = true;
                // The switch is set to the requested state explicitly so the view and the email
                // flag agree.
                view.toggleSwitch(AddEventActivity.this.email);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AddEventActivity.this.email = false;
                view.toggleSwitch(AddEventActivity.this.email);
            }
        });

        svMsg.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                AddEventActivity.this.msg = true;
                view.toggleSwitch(AddEventActivity.this.msg);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                AddEventActivity.this.msg = false;
                view.toggleSwitch(AddEventActivity.this.msg);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> editImgUrl = ECApp.getEditImgUrl();

        // Only acts after an edit started through setEditBitmapUrl; any results are cleared once
        // merged, so they are applied a single time.
        if (EditBitmapUrl != null) {
            if (editImgUrl.size() != 0) {
                // Replace the edited image with the edited result(s) at the same position
                int indexOf = mImgs.indexOf(EditBitmapUrl);
                // The original shifts from indexOf by the number of results and is removed there.
                // For example, [a, b, add] with b edited to b2 becomes [a, b2, b, add] and then
                // [a, b2, add].
                mImgs.addAll(indexOf, editImgUrl);
                mImgs.remove(indexOf + editImgUrl.size());
                editImgUrl.clear();
                choiceImgAdapter.notifyDataSetChanged();
            }
        }

        // Cleared on every resume so a later resume without an edit does not reuse the old path.
        EditBitmapUrl = null;
    }

    /**
     * Opens the picker with up to num images, compressed to at most 720 by 480, with no camera,
     * cropping or video preview.
     */
    public void goLucksiege(int num) {

        FunctionConfig config = new FunctionConfig();
        config.setType(1);  //设置图片或视频
        config.setCopyMode(1);//设置裁剪模式
        config.setCompress(true); //设置是否压缩
        config.setMaxSelectNum(num); //设置最大图数
        config.setSelectMode(1); //设置单或多选
        config.setShowCamera(false); //设置是否显示相机
        config.setEnablePreview(true); //设置是否能预览图片
        config.setEnableCrop(false); //设置是否裁剪图片
        config.setPreviewVideo(false); //设置是否能预览视频
        config.setRecordVideoDefinition(1);     //设置视频的清晰度
        config.setRecordVideoSecond(60); //录视频的秒数
        config.setCheckNumMode(true);
        config.setCompressFlag(2); //压缩方式
        config.setCompressW(720); //压缩最大宽
        config.setCompressH(480); //压缩最大高
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(this, new PictureConfig.OnSelectResultCallback() {


            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Insert before the trailing "add" placeholder
                for (LocalMedia media : resultList) {
                    mImgs.add((mImgs.size() - 1), media.getPath());
                }

                // The cap is five photos: with [a, b, c, d, add] and one new pick, the list grows
                // to six entries and the placeholder is dropped, leaving five photos.
                if (mImgs.size() > 5) {
                    mImgs.remove("add");
                }

                choiceImgAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Called before an image is edited so onResume knows which entry the results replace.
     */
    public void setEditBitmapUrl(String EditBitmapUrl) {
        this.EditBitmapUrl = EditBitmapUrl;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results leave the current selection unchanged.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }
        String datas;
        StringBuffer buffer;
        switch (requestCode) {
            // The "selected" extra is a JSON list parsed with Gson; names are joined with commas
            // and the trailing comma is cut, so names A and B show as "A,B".
            case ACCOUNT_OK:
                datas = data.getStringExtra("selected");
                Gson gson = new Gson();
                selectedAccounts = gson.fromJson(datas, new TypeToken<List<AccountOfInstanceRsp.DataBean>>() {
                }.getType());
                buffer = new StringBuffer();
                for (Tag dataBean : selectedAccounts) {
                    buffer.append(dataBean.getName() + ",");
                }
                // An empty selection gives an empty buffer, and the label is cleared instead of
                // calling substring with a negative end.
                tvConsignee.setText(buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "");
                break;
            case TYPE_OK:
                datas = data.getStringExtra("selected");
                Gson gson1 = new Gson();
                selectedTypes = gson1.fromJson(datas, new TypeToken<List<EventTypeListRsp.DataBean>>() {
                }.getType());
                buffer = new StringBuffer();
                for (Tag dataBean : selectedTypes) {
                    buffer.append(dataBean.getName() + ",");
                }
                tvEvent.setText(buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "");
                break;
            case IMG_OK:
                // A deleted image is removed by value, so if the same path occurs twice only its
                // first occurrence goes.
                if (data.getBooleanExtra("delete", false)) {
                    String image = data.getStringExtra("img");
                    mImgs.remove(image);
                    choiceImgAdapter.notifyDataSetChanged();
                }
                // Restores the placeholder once room returns; deleting one of five photos leaves
                // four, so "add" is appended at the end.
                if (mImgs.size() < 5) {
                    if (mImgs.indexOf("add") == -1) {
                        mImgs.add("add");
                    }
                }
                break;
        }
    }

    @OnClick({R.id.frag_device_config_tv_save, R.id.image_back, R.id.ll_consignee, R.id.ll_add_event})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.frag_device_config_tv_save:
                // Validation and upload run from here; the save button does no checks of its own.
                upLoadFile(mImgs);
                break;
            case R.id.image_back:
                back();
                break;
            case R.id.ll_add_event:
                if (mEventTypes != null) {
                    intent = new Intent(this, TagSelectActivity.class);
                    // The loaded list is passed as JSON together with a title, and the result
                    // returns through onActivityResult under TYPE_OK.
                    intent.putExtra("datas", new GsonBuilder().create().toJson(mEventTypes.getData()));
                    intent.putExtra("type", TYPE_OK);
                    intent.putExtra("title", getString(R.string.event_type));
                    startActivityForResult(intent, TYPE_OK);
                }
                break;

            case R.id.ll_consignee:
                if (mAccount != null) {
                    intent = new Intent(this, TagSelectActivity.class);
                    intent.putExtra("datas", new GsonBuilder().create().toJson(mAccount.getData()));
                    intent.putExtra("type", ACCOUNT_OK);
                    intent.putExtra("title", getString(R.string.Addressee));
                    startActivityForResult(intent, ACCOUNT_OK);
                }
                break;
        }
    }


    /**
     * Validation runs on the new thread and each failing check closes the loading dialog, shows
     * its own message and returns, in the order content, recipients, event types, photos.
     */
    private void upLoadFile(final List<String> mImgs) {
        showDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {

                final String content = etContent.getText().toString().trim();
                if (content == null || content.length() == 0) {
                    dimissDialog();
                    showToast(getString(R.string.ContentEmpty));

                    return;

                }
                if (selectedAccounts == null || selectedAccounts.size() == 0) {
                    dimissDialog();
                    showToast(getString(R.string.AtLeastOneContact));
                    return;
                }
                if (selectedTypes == null || selectedTypes.size() == 0) {
                    dimissDialog();
                    showToast(getString(R.string.AtLeastOneEventType));
                    return;
                }

                // A size of one means only the placeholder is left, that is, no photos.
                if (mImgs == null || mImgs.size() == 1) {
                    dimissDialog();
                    showToast(getString(R.string.AtLeastAPhoto));
                    return;
                }

                long millis = System.currentTimeMillis();
                String filePath = Environment.getExternalStorageDirectory() + File.separator + "Mrd" + File.separator + System.currentTimeMillis();
                // The folder is named after the current time in milliseconds under Mrd on external
                // storage, and the zip is written beside it as the same name plus ".zip".
                File file = new File(Environment.getExternalStorageDirectory(), File.separator + "Mrd" + File.separator + millis);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Copy the images into a folder and zip it for upload
                for (int i = 0; i < mImgs.size(); i++) {
                    // Entries are copied under their list index, so the first becomes 0.jpg and
                    // the second 1.jpg.
                    FileUtils.copyFile(mImgs.get(i), file.getPath() + File.separator + i + ".jpg", false);
                }
                ZipUtil.pack(file, new File(file.getPath() + ".zip"));
                File file1 = new File(file.getPath() + ".zip");

                UpDataFile upDataFile = new UpDataFile();
                upDataFile.uploadFile(ECURL.getHOST(), "/app/camera/uploadPic", file1, new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        uPloadFileRsp = new Gson().fromJson(s, UPloadFileRsp.class);
                        // The upload counts as successful only when the response parses and lists
                        // at least one stored file; otherwise the dialog closes and the too-large
                        // message is shown.
                        if (uPloadFileRsp != null && uPloadFileRsp.getData().size() != 0) {
                            // The trimmed content captured before the upload is passed on, so
                            // edits made during the upload are not saved.
                            saveEvent(content);
                        } else {
                            dimissDialog();
                            showToast(getString(R.string.TooLargeUploadFailed));

                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dimissDialog();
                        // Network failures close the dialog and show a connection error; the
                        // saveEvent request is never sent.
                        showToast(getString(R.string.network_conerror));
                    }

                });

            }
        }).start();
    }

    /**
     * Posted to the UI thread because upLoadFile and its callbacks may call it from a worker
     * thread.
     */
    public void showDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                DialogUtil.showLoadingDialog(AddEventActivity.this, UIUtils.getString(R.string.committing), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
        });

    }

    public void dimissDialog() {

        DialogUtil.dimissLoadingDialog();
    }

    /**
     * Posted to the UI thread so the worker thread in upLoadFile can report validation failures.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(AddEventActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns the selections into id lists: event type ids from selectedTypes, account keys from
     * selectedAccounts, and stored paths from the upload response.
     */
    private void saveEvent(final String content) {
        ArrayList<String> eventTypeIds = new ArrayList<>();
        for (EventTypeListRsp.DataBean selectedType : selectedTypes) {
            eventTypeIds.add(selectedType.getEventTypeId());
        }

        ArrayList<String> accountIds = new ArrayList<>();
        for (Tag selectedAccount : selectedAccounts) {
            accountIds.add(selectedAccount.getKey());
        }

        ArrayList<String> paths = new ArrayList<>();
        if (uPloadFileRsp != null) {
            for (UPloadFileRsp.DataBean dataBean : uPloadFileRsp.getData()) {
                paths.add(dataBean.getPath());
            }
        }

        // Each notify channel is sent as its name when its switch is on and as null when off, so
        // with only SMS on the request carries "msg" and null.
        final AddEventReq addEventReq = new AddEventReq(customerId, Common.ACCOUNT.accountId, instanceId, content, eventTypeIds, accountIds, paths, svMsg.isOpened() ? "msg" : null, svEmail.isOpened() ? "email" : null);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The request is posted to the UI thread because saveEvent is called from the
                // upload callback; a success response shows a toast and closes the screen.
                ECVolley.request(Request.Method.POST, ECURL.getHOST(), "/app/camera/saveEvent", addEventReq, AddEventRsp.class, new IRequestListener() {

                    @Override
                    public void response(BaseRsp rsp) {
                        Toast.makeText(AddEventActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void error(String error) {

                    }
                }, AddEventActivity.this, UIUtils.getString(R.string.saveing));
            }
        });

    }

    private void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and reports the key as not handled; every other key
        // goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
