/*
 * Lets the user pick up to a given number of JPEG and PNG images from device storage, browsing all
 * of them or one directory at a time, and returns the chosen file paths to the caller. loadImages
 * runs once from onCreate: a worker thread queries MediaStore, builds the album list through
 * addAlbum, and posts the paths to loadHandler, which fills the grid on the main thread.
 * loadImagesFromDir repeats this for one directory when an album is picked in the popup that
 * onClick_dirName builds. checkedImages is shared by the grid, the selection labels, the previewer
 * round trip and the result. dirNameView's tag holds the path of the album being shown, which the
 * popup uses for its check mark.
 */
package zxm.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.app.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zxm.adapter.ItemAdapter;
import zxm.adapter.holder.ItemViewHolder;
import zxm.model.FileItem;
import zxm.util.ActivityUtils;
import zxm.util.ScreenUtils;
import zxm.util.ToastUtils;
import zxm.view.recyclerview.divider.DividerDecoration;

public class ImagePickerActivity extends BaseActivity{
    /**
     * 10 * 1024 = 10240 bytes; both queries keep only MediaStore rows at least this large, so
     * smaller images never reach the grid, though addAlbum's per-directory count does not apply
     * this limit.
     */
    private final int MIN_FILE_SIZE = 10 * 1024;
    private final int DEFAULT_FLAG = 1;

    /**
     * Upper bound on selections, read from the intent; it is shown in the submit label and checked
     * before each new selection in the grid.
     */
    private int maxCheckedCount;

    /**
     * Selected file paths, in the order picked; onCreate replaces this initial list with the
     * caller's list, and the same field is sent to the previewer and returned by onClick_ok.
     */
    private ArrayList<String> checkedImages = new ArrayList<>();
    /**
     * Backing list of the image grid; it is cleared in loadImagesFromDir and appended to in
     * loadHandler, both on the main thread.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Filled by the loading worker thread; when any image is found, index 0 is the "all pictures"
     * entry and the rest are one entry per directory.
     */
    private List<FileItem> albums = new ArrayList<>();

    private RecyclerView recyclerView;
    private ItemAdapter imageAdapter;
    private ProgressDialog progressDialog;

    private Button submitButton;
    private TextView previewView;
    private TextView dirNameView;
    private View bottomLayout;
    private PopupWindow dirPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);

        // When the extra is absent this stays -1.
        maxCheckedCount = getIntent().getIntExtra("max_checked_count", -1);
        checkedImages = (ArrayList<String>) getIntent().getSerializableExtra("image_checked_list");

        // Views and imageAdapter must exist before loading starts, because loadHandler notifies
        // the adapter and tags dirNameView.
        initViews();
        loadImages();
    }

    /**
     * Toggles the directory popup: a second tap closes it, later opens reuse the popup built on
     * the first open, and only the first open inflates it and sizes it from albums.
     */
    public void onClick_dirName(View v){
        if (dirPopup != null && dirPopup.isShowing()){
            dirPopup.dismiss();
            return;
        }

        // The popup height was fixed when the popup was built, but its adapter reads the albums
        // list itself, so the rows reflect its current contents.
        if (dirPopup != null) {
            dirPopup.showAsDropDown(bottomLayout);
            ActivityUtils.setBackgroundAlpha(ImagePickerActivity.this, 0.4f);
            return;
        }


        View popupView = getLayoutInflater().inflate(R.layout.picker_dir, null);
        final RecyclerView dirRecyclerView = popupView.findViewById(R.id.recyclerView);

        // 目录Adapter
        final ItemAdapter adapter = new ItemAdapter<FileItem>(ImagePickerActivity.this, albums, R.layout.picker_dir_item) {
            @Override
            public void convert(ItemViewHolder holder, FileItem bean) {
                ImageView dirFirstImage = holder.findView(R.id.dir_first_image);
                ImageView isChecked = holder.findView(R.id.is_checked);
                TextView dirName = holder.findView(R.id.dir_name);
                TextView dirImgCount = holder.findView(R.id.dir_img_count);

                // The album cover is loaded straight from the file path of the image stored in the
                // album's url.
                dirFirstImage.setImageURI(new Uri.Builder().scheme("file").path(bean.getUrl()).build());
                dirName.setText(bean.getFileName());
                // -1 marks the "all pictures" entry, which shows no count.
                if (bean.getImageCount() != -1) {
                    dirImgCount.setText(bean.getImageCount() + getString(R.string.piece));
                }else{
                    dirImgCount.setText("");
                }

                // The check mark follows the path stored in dirNameView's tag, which loadHandler
                // first sets to the "all pictures" entry.
                if (bean.getPath().equals(dirNameView.getTag().toString())){
                    isChecked.setVisibility(View.VISIBLE);
                }else{
                    isChecked.setVisibility(View.GONE);
                }
            }
        };
        adapter.setClickListener(new ItemAdapter.OnItemClickListener<FileItem>() {
            @Override
            public void onItemClick(ItemViewHolder holder, FileItem bean) {

                //选择的是同一个目录,不加载
                if (bean.getPath().equals(dirNameView.getTag().toString())){
                    // Picking the album already shown only closes the popup, so the grid is not
                    // cleared and reloaded.
                    dirPopup.dismiss();
                    return;
                }

                // Data position 0 is the "all pictures" entry that loadImages inserts at the
                // front; an empty path makes loadImagesFromDir query every directory.
                if (holder.getDataPosition() == 0) {
                    //加载所有
                    loadImagesFromDir("");
                    dirNameView.setText(R.string.all_pictures);
                }else{
                    FileItem item = albums.get(holder.getDataPosition());
                    //加载当前目录
                    loadImagesFromDir(item.getPath());
                    dirNameView.setText(item.getFileName());
                }

                // The tag must change before the popup adapter is notified, so that rebinding
                // moves the check mark to the picked album.
                dirNameView.setTag(bean.getPath());
                adapter.notifyDataSetChanged();
                // The popup closes 100 ms after the pick rather than at once.
                dirRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dirPopup.dismiss();
                    }
                }, 100);
            }
        });
        dirRecyclerView.setAdapter(adapter);
        dirRecyclerView.setLayoutManager(new LinearLayoutManager(ImagePickerActivity.this));
        dirRecyclerView.addItemDecoration(new DividerDecoration().useDefaultDivider(ImagePickerActivity.this, RecyclerView.VERTICAL));

        //列表实际占用高度
        int height = albums.size() * ScreenUtils.dpToPx(ImagePickerActivity.this, 100f);
        //如果超出70%切换固定高度
        height = Math.min(height, (int)(ScreenUtils.getScreenHeight(ImagePickerActivity.this) * 0.7));

        // Each album row is given 100 dp, capped at 70% of the screen height; for example, rows
        // totalling 2400 px on a 3000 px screen are cut to 2100 px, and the list scrolls inside
        // that height.
        dirPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        dirPopup.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so the popup takes input focus while it is open.
        dirPopup.setFocusable(true);

        // Restores full opacity, undoing the 0.4 dimming applied whenever the popup is shown,
        // however it gets dismissed.
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ActivityUtils.setBackgroundAlpha(ImagePickerActivity.this, 1f);
            }
        });
        dirPopup.setAnimationStyle(R.style.WindowAnimBottomToTop);
        dirPopup.showAsDropDown(bottomLayout);

        ActivityUtils.setBackgroundAlpha(ImagePickerActivity.this, 0.4f);
    }

    /**
     * Refreshes the submit label as count over the maximum (for example 3 and 9) and enables
     * preview only when at least one image is selected.
     */
    private void updateSelectionUi(){
        int count = checkedImages.size();
        submitButton.setText(getString(R.string.complete_ratio, count, maxCheckedCount));

        if (count == 0){
            previewView.setEnabled(false);
            previewView.setText(R.string.preview);
        }else{
            previewView.setEnabled(true);
            previewView.setText(getString(R.string.preview_count, count));
        }
    }

    @Override
    public void onClick_back(View v) {
        finish();
    }

    public void onClick_preview(View v){
        Intent previewer = new Intent(ImagePickerActivity.this, ImagePreviewerActivity.class);
        // The selected list is passed as both the image list and the checked list, so the
        // previewer starts from the current selection; request code 10005 is matched in
        // onActivityResult.
        previewer.putExtra("image_list", checkedImages);
        previewer.putExtra("image_checked_list", checkedImages);
        previewer.putExtra("max_checked_count", maxCheckedCount);
        startActivityForResult(previewer, 10005);
    }

    public void onClick_ok(View v){
        Intent intent = new Intent();
        intent.putExtra("image_checked_list", checkedImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the preview request is applied; the list is cleared and
        // refilled so this activity keeps its own list object, then the grid and labels are
        // refreshed.
        if (requestCode == 10005 && resultCode == RESULT_OK) {
            checkedImages.clear();
            checkedImages.addAll((ArrayList)data.getSerializableExtra("image_checked_list"));
            imageAdapter.notifyDataSetChanged();
            updateSelectionUi();
        }
    }

    private void initViews(){

        submitButton = findViewById(R.id.submit);
        previewView = findViewById(R.id.preview);
        bottomLayout = findViewById(R.id.bottom_layout);

        dirNameView = findViewById(R.id.dir_name);
        recyclerView = findViewById(R.id.recyclerView);
        // Grid cells are recycled, so convert first resets the placeholder, the unchecked box and
        // the colour filter before applying this path's state.
        imageAdapter = new ItemAdapter<String>(ImagePickerActivity.this, imagePaths, R.layout.item_check_image){
            @Override
            public void convert(ItemViewHolder holder, final String path) {
                final ImageView imageView = holder.findView(R.id.image);
                imageView.setImageResource(R.drawable.ic_no_img_available);
                final ImageButton checkBox = holder.findView(R.id.check);
                checkBox.setImageResource(R.drawable.ic_checkbox);
                imageView.setColorFilter(null);
                imageView.setImageURI(new Uri.Builder().scheme("file").path(path).build());
                // Selected images get a dark translucent overlay and a checked box.
                if (checkedImages.contains(path)){
                    imageView.setColorFilter(Color.parseColor("#77000000"));
                    checkBox.setImageResource(R.drawable.ic_checkbox_check);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles the path; a new pick is refused with a toast once the
                        // count reaches the maximum, so with a maximum of 9 and 9 selected, a
                        // tenth tap only shows the toast.
                        if (checkedImages.contains(path))
                            checkedImages.remove(path);
                        else{
                            if (maxCheckedCount <= checkedImages.size()) {
                                ToastUtils.showLong(getString(R.string.max_upload_pictures_count, maxCheckedCount));
                                return;
                            }
                            checkedImages.add(path);
                        }
                        updateSelectionUi();
                        // The whole grid is rebound so every cell's overlay matches checkedImages
                        // after the change.
                        notifyDataSetChanged();
                    }
                });
            }
        };

        recyclerView.setAdapter(imageAdapter);
        // Images are shown four to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(ImagePickerActivity.this, 4));
        updateSelectionUi();
    }

    private void loadImages(){
        // Without mounted external storage nothing is loaded and no progress dialog is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.showShort(R.string.report_unavailable_sdcard);
            return;
        }

        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        // The worker collects the paths and fills albums, then message 1 hands the paths to
        // loadHandler, which adds them to the grid's list on the main thread.
        new Thread() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();
                // Fetches only the file path column for JPEG and PNG images of at least
                // MIN_FILE_SIZE, newest modification first.
                Cursor cursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA},
                        " ( " + MediaStore.Images.Media.SIZE + ">=" + MIN_FILE_SIZE + " ) and"
                                + " ( " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ) ",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                if (cursor != null){
                    Set<String> dirs = new HashSet<>();
                    while(cursor.moveToNext()){
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        paths.add(path);
                        // Because rows arrive newest first, each directory's cover set in addAlbum
                        // is its most recently modified image.
                        addAlbum(dirs, path);
                    }

                    // The "all pictures" entry is added only when some image was found; its image
                    // count of -1 tells the popup to show no count, and its cover is the newest
                    // image overall.
                    if (!paths.isEmpty()) {
                        FileItem first = new FileItem();
                        first.setPath("/" + getString(R.string.all_pictures));
                        first.setImageCount(-1);
                        first.setUrl(paths.get(0));
                        albums.add(0, first);
                    }
                    cursor.close();
                }
                // The message is sent even when the cursor is null or empty, so loadHandler can
                // always dismiss the progress dialog.
                loadHandler.obtainMessage(1, paths).sendToTarget();
            }
        }.start();
    }

    /**
     * Adds one album per parent directory, skipping directories already in dirs and paths that
     * have no parent.
     */
    private void addAlbum(Set<String> dirs, String path){
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent == null) {
            return;
        }

        String dirPath = parent.getAbsolutePath();
        if (dirs.contains(dirPath))
            return;

        dirs.add(dirPath);
        FileItem album = new FileItem();
        album.setPath(dirPath);
        // The first path seen for a directory becomes its cover image.
        album.setUrl(path);
        // The count comes from listing the directory and matching these extensions, not from
        // MediaStore; for example, a directory holding a.jpg, b.PNG and c.gif counts 2, and a name
        // ending in ".Jpg" is not counted.
        String[] images = parent.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".png") || filename.endsWith(".PNG") ||
                        filename.endsWith(".jpeg") || filename.endsWith(".JPEG") ||
                        filename.endsWith(".jpg") || filename.endsWith(".JPG");
            }
        });
        // A directory that cannot be listed (removed, or access denied) counts no images.
        album.setImageCount(images == null ? 0 : images.length);
        // This list is built on the worker thread and is complete before the message to
        // loadHandler is sent.
        albums.add(album);
    }

    /**
     * Reloads the grid with images directly inside dirPath, or with every image when dirPath is
     * empty.
     */
    private void loadImagesFromDir(final String dirPath) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.showShort(R.string.report_unavailable_sdcard);
            return;
        }

        // The grid is emptied and notified on the main thread before the worker collects the paths
        // that loadHandler adds to the same list.
        imagePaths.clear();
        imageAdapter.notifyDataSetChanged();
        progressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
        new Thread() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getContentResolver();
                String where;
                String[] selectionArgs;
                if (!TextUtils.isEmpty(dirPath)) {
                    where = " ( "+ MediaStore.Images.Media.SIZE + ">=" + MIN_FILE_SIZE +" ) and" +
                            " ( "+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE  + "=? ) and" +
                            " ( "+ MediaStore.Images.Media.DATA + " like ? )";
                    // The LIKE prefix also matches files in subdirectories and in sibling
                    // directories whose names start the same way; the loop below removes those.
                    selectionArgs = new String[]{"image/jpeg", "image/png", dirPath + "%"};
                }else{
                    where = " ( "+ MediaStore.Images.Media.SIZE + ">=" + MIN_FILE_SIZE + " ) and" +
                            " ( "+ MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ) ";
                    selectionArgs = new String[]{"image/jpeg", "image/png"};
                }
                Cursor cursor = contentResolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA},
                        where,
                        selectionArgs,
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                if (cursor != null){
                    while(cursor.moveToNext()){
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // Keeps a path only when its last slash sits right after dirPath; for
                        // "/sdcard/DCIM" (length 12), "/sdcard/DCIM/a.jpg" is kept, while
                        // "/sdcard/DCIM/Camera/a.jpg" (last slash at 19) and "/sdcard/DCIM2/a.jpg"
                        // (at 13) are dropped.
                        if (!TextUtils.isEmpty(dirPath) && path.lastIndexOf("/") != dirPath.length()){
                            continue;
                        }
                        paths.add(path);
                    }
                    cursor.close();
                }
                loadHandler.obtainMessage(1, paths).sendToTarget();
            }
        }.start();
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it; this field is
     * initialised while the activity is constructed on the main thread, so handleMessage runs
     * there.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismisses the dialog that the most recent load call stored in
                    // progressDialog.
                    progressDialog.dismiss();
                    // Paths are appended, relying on loadImagesFromDir having cleared the list
                    // first.
                    imagePaths.addAll((List<String>) msg.obj);
                    if (imagePaths.size() == 0) {
                        // With nothing found, the grid stays as it was cleared and only a toast is
                        // shown.
                        ToastUtils.showShort(R.string.scan_no_picture);
                    }else{
                        imageAdapter.notifyDataSetChanged();

                        // On the first load with images, albums index 0 is the "all pictures"
                        // entry, so that entry becomes the selected album.
                        if (dirNameView.getTag() == null)
                            dirNameView.setTag(albums.get(0).getPath());

                    }
                    break;
                default:
                    break;
            }
        }
    };

}
