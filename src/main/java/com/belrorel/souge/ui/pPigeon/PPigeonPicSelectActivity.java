/*
 * Lets the user pick one photo, either from an image gallery opened by the picture-selector
 * library as soon as the screen starts or from a camera screen, and hands its path back. The
 * gallery result becomes a grid whose first tile is a camera placeholder, and taps move a single
 * shared selectedPic between tiles. selectType, read from the launching extras, decides what the
 * confirm button does: 12 sends the path to a crop screen and waits for its reply on request code
 * 69, and 13 returns the path at once. Camera permissions are checked before the camera screen
 * starts, with an explanatory dialog and a top banner shown while the system request runs.
 */
package com.belrorel.souge.ui.pPigeon;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.DensityUtil;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.pPigeon.PPigeonPic;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.pPigeon.adapter.PPigeonPicSelectAdapter;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.encript.base.TextUtils;
import com.belrorel.souge.utils.picSelectUtil.GlideEngine;
import com.belrorel.souge.view.impl.setting.adapter.FullyGridLayoutManager;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

public class PPigeonPicSelectActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView btn;
    /**
     * Mode passed in under the data extra. 12 and 13 are the only values the confirm button acts
     * on, and the same value is the request code for the camera screen.
     */
    private int selectType;
    private PPigeonPicSelectAdapter adapter;
    /**
     * The single picked tile, or null when nothing is picked. Its selected flag is kept in step
     * with the adapter data, so the grid shows only one highlight.
     */
    private PPigeonPic selectedPic;
    /**
     * Forwarded to the crop screen under the boolean extra. It stays false when the launcher
     * leaves that extra out.
     */
    private boolean circle;
    String[] permissions={
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * Banner shown during the system permission request, held here so either permission callback
     * can close it.
     */
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppigeon_pic_select);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("选择照片");
        Bundle bundle = getIntent().getExtras();
        selectType = bundle.getInt("data");
        if(bundle.containsKey("boolean")){
            circle = bundle.getBoolean("boolean");
        }
        // init must run before getPic so that recyclerView exists when the gallery result builds
        // the adapter.
        init();

        getPic();
    }

    private void init(){
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recycler);
        // Four columns, matching the span count of 4 given to the spacing decoration with its 5dp
        // gap.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 5), false));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a toast appears until a tile is picked. This also covers a cancelled
                // gallery, where no adapter was ever set.
                if(selectedPic==null){
                    showToast("请选择图片");
                    return;
                }
                if (selectType == 12) {//去裁剪
                    Bundle bundle = new Bundle();
                    bundle.putString("data", selectedPic.path);
                    bundle.putBoolean("boolean", circle);
                    // Request code 69 is what onActivityResult checks to route the crop screen's
                    // reply to handleCropResult.
                    ActivityUtil.startActivityForResult(PPigeonPicSelectActivity.this, PPigeonCircleCropActivity.class, bundle, 69);
                }
                // Hands the path straight back to the caller and closes this screen.
                if (selectType == 13) {//返回地址
                    Intent intent = new Intent();
                    intent.putExtra("data", selectedPic.path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //设置图片压缩质量
        options.setCompressionQuality(100);
        //是否隐藏底部工具栏
        options.setHideBottomControls(true);
        //是否能调整裁剪框
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }

    /**
     * Opens an image-only gallery. The grid is built only from its result, so cancelling leaves
     * the list with no adapter.
     */
    private void getPic() {
        PictureSelector.create(PPigeonPicSelectActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<PPigeonPic> list = new ArrayList<>();
                        // Index 0 is a placeholder with type 0 and no path, which the item click
                        // treats as the camera tile. Picked images follow with type 1, so three
                        // gallery picks give a list of four entries.
                        PPigeonPic pic = new PPigeonPic();
                        pic.type = 0;
                        list.add(pic);
                        for (LocalMedia media : result) {
                            PPigeonPic picture = new PPigeonPic();
                            // This path is what the confirm button later passes on under the data
                            // extra.
                            picture.path = media.getRealPath();
                            picture.type = 1;
                            list.add(picture);
                        }
                        setAdapter(list);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void setAdapter(List<PPigeonPic> list) {
        adapter = new PPigeonPicSelectAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the camera tile added in getPic.
                if (position == 0) {
                    //选中拍摄
                    if (XXPermissions.isGranted(PPigeonPicSelectActivity.this, permissions)) {
                        //拍摄
                        ActivityUtil.startActivityForResult(PPigeonPicSelectActivity.this, PPigeonCameraActivity.class, selectType, selectType);
                    } else {
                        showPermissionDialog(permissions);
                    }
                } else {//选中图片
                    // Three cases are handled: a first pick, tapping the current pick again to
                    // clear it, or moving the pick to another tile. The old flag is cleared so
                    // that only one flag stays set.
                    if (selectedPic == null) {
                        selectedPic = PPigeonPicSelectActivity.this.adapter.getItem(position);
                        selectedPic.selected = true;
                    } else {
                        PPigeonPic pic = PPigeonPicSelectActivity.this.adapter.getItem(position);
                        if (pic.equals(selectedPic)) {//取消
                            selectedPic.selected = false;
                            selectedPic = null;
                        } else {
                            selectedPic.selected = false;
                            pic.selected = true;
                            selectedPic = pic;
                        }
                    }
                    // A full refresh repaints both the old tile and the new one.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The system request starts only after the dialog button is pressed, and only when a non-null
     * array was passed.
     */
    private void showPermissionDialog(String[] files) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = view.findViewById(R.id.text);
        text.setText("拍摄照片需您允许手机读写存储器权限，或允许摄像头的拍照权限，没有权限无法使用相关服务！");
        Dialog dialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
        View btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(v -> {
            dialog.dismiss();
            if (files != null) {
                requestPermissions(files);
            }
        });
    }

    private void requestPermissions(String[] files) {
        // The banner is shown before the request and closed in both callbacks.
        showTopPermissionDialog("拍摄照片需您允许手机读写存储器权限，或允许摄像头的拍照权限，没有权限无法使用相关服务！");
        XXPermissions.with(PPigeonPicSelectActivity.this)
                .permission(files)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean b) {
                        // The flag is true only when the whole requested set was granted. A
                        // partial grant just shows a toast, and the camera screen is not opened.
                        if (b) {
                            ActivityUtil.startActivityForResult(PPigeonPicSelectActivity.this, PPigeonCameraActivity.class, selectType, selectType);
                        } else {
                            showToast("拍摄照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        }
                        permissionTopDialogDismiss();
                    }

                    @Override
                    public void onDenied(List<String> list, boolean b) {
                        showToast("拍摄照片需您允许手机读写存储器权限，或允许摄像头的拍照权限");
                        permissionTopDialogDismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the crop and camera branches. A crop error arrives as
        // UCrop.RESULT_ERROR and is handled below.
        if (resultCode == RESULT_OK) {
            if (requestCode == 69) {
                handleCropResult(data);
            }
            // Camera reply: its photo path is inserted at index 1, right after the camera tile,
            // and it replaces any earlier pick as the selection.
            if (requestCode == selectType) {
                PPigeonPic pic = new PPigeonPic();
                pic.path = data.getExtras().getString("data");
                pic.type = 1;
                pic.selected=true;
                adapter.getData().add(1, pic);
                if(selectedPic!=null){
                    selectedPic.selected=false;
                }
                selectedPic=pic;
                adapter.notifyDataSetChanged();
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    private void handleCropResult(Intent result) {
        // The crop screen returns its output path under the data extra. An empty or missing path
        // counts as a failure.
        String path = result.getExtras().getString("data");
        if (TextUtils.isEmpty(path)) {
            showToast("裁剪失败");
        } else {
            Intent intent = new Intent();
            intent.putExtra("data", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleCropError(Intent result) {
        // Reads the throwable stored in the result intent and shows its message when there is one;
        // otherwise a generic toast is shown.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("PPigeonPicSelect", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            showToast("裁剪失败");
        }
    }

    private void showTopPermissionDialog(String message) {
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        // Built on the context that TaskManager reports as current, placed at the top at full
        // width, and cancelable by a tap outside.
        Dialog dialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog = dialog;
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);

        TextView content = view.findViewById(R.id.content);
        content.setText(message);
    }

    private void permissionTopDialogDismiss() {
        // Clearing the field after dismissing turns a second call into a no-op.
        if (permissionTopDialog != null) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }

}
