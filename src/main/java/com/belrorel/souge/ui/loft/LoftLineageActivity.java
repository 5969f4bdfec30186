/*
 * Shows and edits a pigeon's four-generation pedigree and draws it as an image. The subject pigeon
 * comes in the intent, and initData flattens its nested fatherPigeon and motherPigeon links into
 * fourteen ancestor fields. setView then switches each slot between an add button and a filled
 * card, and getLineageInfo reloads the tree from the server and runs both again. Tapping a slot
 * opens a source dialog or the edit screen, using the slot constant as request code;
 * onActivityResult either links a selected pigeon on the server and reloads, or stores the
 * returned pigeon locally. Saving checks storage access, fills four parallel lists in validate,
 * fetches a background image URL and draws it, downloading the image through Aria first when it is
 * not cached.
 */
package com.belrorel.souge.ui.loft;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hss01248.dialog.StyledDialog;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.BaseBean;
import com.belrorel.souge.bean.loft.Pigeon;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.provider.RetrofitProvider;
import com.belrorel.souge.retrofit.service.LoftService;
import com.belrorel.souge.ui.loft.util.LoftLineageImageUtil;
import com.belrorel.souge.utils.ActivityUtil;
import com.belrorel.souge.utils.FileUtils;
import com.belrorel.souge.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoftLineageActivity extends BaseActivity implements View.OnClickListener {
    //血统位置，也用作请求码
    public final static int CHILD = 0;
    /**
     * The slot constants double as request codes and as indexes into the lists that validate
     * builds. 1-2 are the parents, 3-4 the father's parents, 5-6 the mother's parents, and 7-14
     * the great-grandparents in pairs under grandfather, grandmother, grandfather1 and
     * grandmother1. Example: GREAT_GRANDMOTHER1 = 10 is the grandmother's mother, so
     * ringList.get(10) holds her ring number.
     */
    public final static int FATHER = 1;
    public final static int MOTHER = 2;
    public final static int GRANDFATHER = 3;
    public final static int GRANDMOTHER = 4;
    public final static int GRANDFATHER1 = 5;
    public final static int GRANDMOTHER1 = 6;
    public final static int GREAT_GRANDFATHER = 7;
    public final static int GREAT_GRANDMOTHER = 8;
    public final static int GREAT_GRANDFATHER1 = 9;
    public final static int GREAT_GRANDMOTHER1 = 10;
    public final static int GREAT_GRANDFATHER2 = 11;
    public final static int GREAT_GRANDMOTHER2 = 12;
    public final static int GREAT_GRANDFATHER3 = 13;
    public final static int GREAT_GRANDMOTHER3 = 14;

    //参数
    public final static int ADD = 1;
    /**
     * Only SELECT makes onActivityResult call addLineageInfo; any other value stores the returned
     * pigeon locally. ADD shares the value 1 with FATHER, but the two are never compared with each
     * other.
     */
    public final static int SELECT = 2;
    //公羽
    public final static int MALE = 2;
    //母羽
    public final static int FEMALE = 1;
    /**
     * Starts at 0, which matches neither constant and so also takes the local-assignment branch.
     * It is set back to ADD after every result, so a later edit result is never sent to the
     * server as a new link.
     */
    private int addMethod;//ADD ，SELECT
    /**
     * Set to the tapped slot constant before the source dialog opens. The dialog's buttons read it
     * only when tapped and pass it as the request code, so onActivityResult can tell which slot a
     * result belongs to.
     */
    private int what = 0;//点击的事件
    /**
     * ringList, nameList and attributeList are rebuilt by validate with 15 entries each, where
     * index i holds slot constant i and 0 is the subject. An empty slot contributes empty strings,
     * so positions never shift. The lists stay null until the first save and are passed as they
     * are to LoftLineageImageUtil.draw.
     */
    private List<String> ringList;
    private List<String> nameList;
    private List<String> attributeList;
    /**
     * descList gets only 7 entries, indexes 0 to 6 for the subject, parents and grandparents,
     * because validate adds no description for great-grandparents.
     */
    private List<String> descList;
    /**
     * Subject of the page. Its id is the root sent with every link request and the child id for
     * the two parent slots. getLineageInfo replaces it with the server copy.
     */
    private Pigeon pigeon;//孩子
    /**
     * Ancestor fields follow the slot constants. No suffix means the father's line, 1 means the
     * mother's parents, and the great-grandparent suffixes 0 to 3 name the grandparent directly
     * below them (greatGrandfather2 is grandfather1's father). Null marks an empty slot. initData
     * fills these fields from pigeon, and onActivityResult may overwrite them locally until the
     * next reload.
     */
    private Pigeon father;
    private Pigeon grandfather;
    private Pigeon grandmother;
    private Pigeon mother;
    private Pigeon grandfather1;
    private Pigeon grandmother1;
    private Pigeon greatGrandfather;
    private Pigeon greatGrandmother;
    private Pigeon greatGrandfather1;
    private Pigeon greatGrandmother1;
    private Pigeon greatGrandfather2;
    private Pigeon greatGrandmother2;
    private Pigeon greatGrandfather3;
    private Pigeon greatGrandmother3;

    /**
     * Read from the optional "boolean" extra and false when it is absent. It only decides which
     * analytics event names onClick logs.
     */
    private boolean isAddPigeon = false;

    /**
     * Each slot owns a content view, an edit view and an add view, and setView shows either the
     * add view alone or the edit view plus the content. Parents and grandparents also have ring,
     * name and attribute text; great-grandparents have the ring text only.
     */
    TextView name;
    TextView ringNum;
    View contentFather;
    View editFather;
    View addFather;
    TextView ringNumFather;
    TextView nameFather;
    TextView attributeFather;
    View contentMother;
    View editMother;
    View addMother;
    TextView ringNumMother;
    TextView nameMother;
    TextView attributeMother;
    View contentGrandfather;
    View editGrandfather;
    View addGrandfather;
    TextView ringNumGrandfather;
    TextView nameGrandfather;
    TextView attributeGrandfather;
    View contentGrandmother;
    View editGrandmother;
    View addGrandmother;
    TextView ringNumGrandmother;
    TextView nameGrandmother;
    TextView attributeGrandmother;
    View contentGrandfather1;
    View editGrandfather1;
    View addGrandfather1;
    TextView ringNumGrandfather1;
    TextView nameGrandfather1;
    TextView attributeGrandfather1;
    View contentGrandmother1;
    View editGrandmother1;
    View addGrandmother1;
    TextView ringNumGrandmother1;
    TextView nameGrandmother1;
    TextView attributeGrandmother1;
    View contentGreatGrandfather;
    View editGreatGrandfather;
    View addGreatGrandfather;
    TextView ringNumGreatGrandfather;
    View contentGreatGrandmother;
    View editGreatGrandmother;
    View addGreatGrandmother;
    TextView ringNumGreatGrandmother;
    View contentGreatGrandfather1;
    View editGreatGrandfather1;
    View addGreatGrandfather1;
    TextView ringNumGreatGrandfather1;
    View contentGreatGrandmother1;
    View editGreatGrandmother1;
    View addGreatGrandmother1;
    TextView ringNumGreatGrandmother1;
    View contentGreatGrandfather2;
    View editGreatGrandfather2;
    View addGreatGrandfather2;
    TextView ringNumGreatGrandfather2;
    View contentGreatGrandmother2;
    View editGreatGrandmother2;
    View addGreatGrandmother2;
    TextView ringNumGreatGrandmother2;
    View contentGreatGrandfather3;
    View editGreatGrandfather3;
    View addGreatGrandfather3;
    TextView ringNumGreatGrandfather3;
    View contentGreatGrandmother3;
    View editGreatGrandmother3;
    View addGreatGrandmother3;
    TextView ringNumGreatGrandmother3;


    /**
     * Explanation dialog built by showPermissionsDialog and closed by its own button.
     */
    private Dialog permissionTipsDialog;
    /**
     * Note shown at the top of the screen while the pre-R permission request runs. It is kept in a
     * field so permissionTopDialogDismiss can close it from either request callback.
     */
    private Dialog permissionTopDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loft_lineage);
        // Every view field is used later in onCreate, so initView has to run first.
        initView();

        // Registering routes this activity's Aria download callbacks through the listener proxy to
        // taskStart, running, taskFail and taskComplete; onDestroy unregisters.
        Aria.download(this).register();
        Bundle bundle = getIntent().getExtras();

        // The "data" extra is required: pigeon is dereferenced a few lines below, so a missing or
        // null value fails there.
        pigeon = (Pigeon) bundle.get("data");
        if (bundle.containsKey("boolean")) {
            isAddPigeon = bundle.getBoolean("boolean");
        }
        // Fields are filled from the intent's tree first so the page renders at once;
        // getLineageInfo then replaces them with server data asynchronously.
        initData();
        // The header texts come from the intent's copy. A later reload updates the slots but never
        // rewrites these two views.
        name.setText(pigeon.name);
        ringNum.setText(pigeon.ringNum);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("添加血统");
        setView();
        getLineageInfo();

    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        ringNum = (TextView) findViewById(R.id.ring_num);

        contentFather = findViewById(R.id.content_father);
        // The edit views are bound to the delete_* ids, so tapping one opens the delete dialog.
        // Editing a pigeon goes through the slot's container instead.
        editFather = findViewById(R.id.delete_father);
        addFather = findViewById(R.id.add_father);
        ringNumFather = (TextView) findViewById(R.id.ring_num_father);
        nameFather = (TextView) findViewById(R.id.name_father);
        attributeFather = (TextView) findViewById(R.id.attribute_father);

        contentMother = findViewById(R.id.content_mother);
        editMother = findViewById(R.id.delete_mother);
        addMother = findViewById(R.id.add_mother);
        ringNumMother = (TextView) findViewById(R.id.ring_num_mother);
        nameMother = (TextView) findViewById(R.id.name_mother);
        attributeMother = (TextView) findViewById(R.id.attribute_mother);

        contentGrandfather = findViewById(R.id.content_grandfather);
        editGrandfather = findViewById(R.id.delete_grandfather);
        addGrandfather = findViewById(R.id.add_grandfather);
        ringNumGrandfather = (TextView) findViewById(R.id.ring_num_grandfather);
        nameGrandfather = (TextView) findViewById(R.id.name_grandfather);
        attributeGrandfather = (TextView) findViewById(R.id.attribute_grandfather);

        contentGrandmother = findViewById(R.id.content_grandmother);
        editGrandmother = findViewById(R.id.delete_grandmother);
        addGrandmother = findViewById(R.id.add_grandmother);
        ringNumGrandmother = (TextView) findViewById(R.id.ring_num_grandmother);
        nameGrandmother = (TextView) findViewById(R.id.name_grandmother);
        attributeGrandmother = (TextView) findViewById(R.id.attribute_grandmother);

        contentGrandfather1 = findViewById(R.id.content_grandfather1);
        editGrandfather1 = findViewById(R.id.delete_grandfather1);
        addGrandfather1 = findViewById(R.id.add_grandfather1);
        ringNumGrandfather1 = (TextView) findViewById(R.id.ring_num_grandfather1);
        nameGrandfather1 = (TextView) findViewById(R.id.name_grandfather1);
        attributeGrandfather1 = (TextView) findViewById(R.id.attribute_grandfather1);

        contentGrandmother1 = findViewById(R.id.content_grandmother1);
        editGrandmother1 = findViewById(R.id.delete_grandmother1);
        addGrandmother1 = findViewById(R.id.add_grandmother1);
        ringNumGrandmother1 = (TextView) findViewById(R.id.ring_num_grandmother1);
        nameGrandmother1 = (TextView) findViewById(R.id.name_grandmother1);
        attributeGrandmother1 = (TextView) findViewById(R.id.attribute_grandmother1);

        contentGreatGrandfather = findViewById(R.id.content_great_grandfather);
        editGreatGrandfather = findViewById(R.id.delete_great_grandfather);
        addGreatGrandfather = findViewById(R.id.add_great_grandfather);
        ringNumGreatGrandfather = (TextView) findViewById(R.id.ring_num_great_grandfather);

        contentGreatGrandmother = findViewById(R.id.content_great_grandmother);
        editGreatGrandmother = findViewById(R.id.delete_great_grandmother);
        addGreatGrandmother = findViewById(R.id.add_great_grandmother);
        ringNumGreatGrandmother = (TextView) findViewById(R.id.ring_num_great_grandmother);

        contentGreatGrandfather1 = findViewById(R.id.content_great_grandfather1);
        editGreatGrandfather1 = findViewById(R.id.delete_great_grandfather1);
        addGreatGrandfather1 = findViewById(R.id.add_great_grandfather1);
        ringNumGreatGrandfather1 = (TextView) findViewById(R.id.ring_num_great_grandfather1);

        contentGreatGrandmother1 = findViewById(R.id.content_great_grandmother1);
        editGreatGrandmother1 = findViewById(R.id.delete_great_grandmother1);
        addGreatGrandmother1 = findViewById(R.id.add_great_grandmother1);
        ringNumGreatGrandmother1 = (TextView) findViewById(R.id.ring_num_great_grandmother1);

        contentGreatGrandfather2 = findViewById(R.id.content_great_grandfather2);
        editGreatGrandfather2 = findViewById(R.id.delete_great_grandfather2);
        addGreatGrandfather2 = findViewById(R.id.add_great_grandfather2);
        ringNumGreatGrandfather2 = (TextView) findViewById(R.id.ring_num_great_grandfather2);

        contentGreatGrandmother2 = findViewById(R.id.content_great_grandmother2);
        editGreatGrandmother2 = findViewById(R.id.delete_great_grandmother2);
        addGreatGrandmother2 = findViewById(R.id.add_great_grandmother2);
        ringNumGreatGrandmother2 = (TextView) findViewById(R.id.ring_num_great_grandmother2);

        contentGreatGrandfather3 = findViewById(R.id.content_great_grandfather3);
        editGreatGrandfather3 = findViewById(R.id.delete_great_grandfather3);
        addGreatGrandfather3 = findViewById(R.id.add_great_grandfather3);
        ringNumGreatGrandfather3 = (TextView) findViewById(R.id.ring_num_great_grandfather3);

        contentGreatGrandmother3 = findViewById(R.id.content_great_grandmother3);
        editGreatGrandmother3 = findViewById(R.id.delete_great_grandmother3);
        addGreatGrandmother3 = findViewById(R.id.add_great_grandmother3);
        ringNumGreatGrandmother3 = (TextView) findViewById(R.id.ring_num_great_grandmother3);


        // Container taps either open the source dialog for an empty slot or the edit screen for a
        // filled one; onClick decides which.
        findViewById(R.id.father_container).setOnClickListener(this);
        findViewById(R.id.mother_container).setOnClickListener(this);
        findViewById(R.id.grandfather_container).setOnClickListener(this);
        findViewById(R.id.grandmother_container).setOnClickListener(this);
        findViewById(R.id.grandfather1_container).setOnClickListener(this);
        findViewById(R.id.grandmother1_container).setOnClickListener(this);
        findViewById(R.id.great_grandfather_container).setOnClickListener(this);
        findViewById(R.id.great_grandmother_container).setOnClickListener(this);
        findViewById(R.id.great_grandfather1_container).setOnClickListener(this);
        findViewById(R.id.great_grandmother1_container).setOnClickListener(this);
        findViewById(R.id.great_grandfather2_container).setOnClickListener(this);
        findViewById(R.id.great_grandmother2_container).setOnClickListener(this);
        findViewById(R.id.great_grandfather3_container).setOnClickListener(this);
        findViewById(R.id.great_grandmother3_container).setOnClickListener(this);

        // The edit views are GONE while their slot is empty (see setView), so the delete handlers
        // in onClick only run for filled slots.
        editFather.setOnClickListener(this);
        editMother.setOnClickListener(this);
        editGrandfather.setOnClickListener(this);
        editGrandmother.setOnClickListener(this);
        editGrandfather1.setOnClickListener(this);
        editGrandmother1.setOnClickListener(this);
        editGreatGrandfather.setOnClickListener(this);
        editGreatGrandmother.setOnClickListener(this);
        editGreatGrandfather1.setOnClickListener(this);
        editGreatGrandmother1.setOnClickListener(this);
        editGreatGrandfather2.setOnClickListener(this);
        editGreatGrandmother2.setOnClickListener(this);
        editGreatGrandfather3.setOnClickListener(this);
        editGreatGrandmother3.setOnClickListener(this);
        editGreatGrandmother3.setOnClickListener(this);

        // The save button starts the chain of permission check, list building and image drawing.
        findViewById(R.id.ok).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        Aria.download(this).unRegister();
    }

    private void initData() {
        // Walks two levels above each parent. A missing node nulls its whole branch instead of
        // leaving it untouched, so ancestors from an earlier tree cannot survive a reload.
        // Example: a father whose motherPigeon is null sets grandmother, greatGrandfather1 and
        // greatGrandmother1 to null, while the grandfather branch is still read.
        if (Objects.isNull(pigeon.fatherPigeon)) {
            father = null;
            grandfather = null;
            grandmother = null;
            greatGrandfather = null;
            greatGrandmother = null;
            greatGrandfather1 = null;
            greatGrandmother1 = null;
        } else {
            father = pigeon.fatherPigeon;
            // The father's father feeds grandfather and the great-grandparent pair
            // greatGrandfather and greatGrandmother.
            if (Objects.isNull(father.fatherPigeon)) {
                grandfather = null;
                greatGrandfather = null;
                greatGrandmother = null;
            } else {
                grandfather = father.fatherPigeon;
                if (Objects.isNull(grandfather.fatherPigeon)) {
                    greatGrandfather = null;
                } else {
                    greatGrandfather = grandfather.fatherPigeon;
                }
                if (Objects.isNull(grandfather.motherPigeon)) {
                    greatGrandmother = null;
                } else {
                    greatGrandmother = grandfather.motherPigeon;
                }
            }
            // The father's mother feeds grandmother and great-grandparent pair 1.
            if (Objects.isNull(father.motherPigeon)) {
                grandmother = null;
                greatGrandfather1 = null;
                greatGrandmother1 = null;
            } else {
                grandmother = father.motherPigeon;
                if (Objects.isNull(grandmother.fatherPigeon)) {
                    greatGrandfather1 = null;
                } else {
                    greatGrandfather1 = grandmother.fatherPigeon;
                }
                if (Objects.isNull(grandmother.motherPigeon)) {
                    greatGrandmother1 = null;
                } else {
                    greatGrandmother1 = grandmother.motherPigeon;
                }
            }
        }
        // The mother's side mirrors the father's: grandfather1 and grandmother1, then
        // great-grandparent pairs 2 and 3.
        if (Objects.isNull(pigeon.motherPigeon)) {
            mother = null;
            grandfather1 = null;
            grandmother1 = null;
            greatGrandfather2 = null;
            greatGrandmother2 = null;
            greatGrandfather3 = null;
            greatGrandmother3 = null;
        } else {
            mother = pigeon.motherPigeon;
            if (Objects.isNull(mother.fatherPigeon)) {
                grandfather1 = null;
                greatGrandfather2 = null;
                greatGrandmother2 = null;
            } else {
                grandfather1 = mother.fatherPigeon;
                if (Objects.isNull(grandfather1.fatherPigeon)) {
                    greatGrandfather2 = null;
                } else {
                    greatGrandfather2 = grandfather1.fatherPigeon;
                }

                if (Objects.isNull(grandfather1.motherPigeon)) {
                    greatGrandmother2 = null;
                } else {
                    greatGrandmother2 = grandfather1.motherPigeon;
                }
            }
            if (Objects.isNull(mother.motherPigeon)) {
                grandmother1 = null;
                greatGrandfather3 = null;
                greatGrandmother3 = null;
            } else {
                grandmother1 = mother.motherPigeon;
                if (Objects.isNull(grandmother1.fatherPigeon)) {
                    greatGrandfather3 = null;
                } else {
                    greatGrandfather3 = grandmother1.fatherPigeon;
                }

                if (Objects.isNull(grandmother1.motherPigeon)) {
                    greatGrandmother3 = null;
                } else {
                    greatGrandmother3 = grandmother1.motherPigeon;
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Each id test stands alone, but a view has one id, so at most one branch runs. An empty
        // slot logs the method event and opens the source dialog with the id of the pigeon
        // directly below it. The sex passed is 2 for male slots and 1 for female slots, the values
        // of MALE and FEMALE. A filled slot logs the edit event and opens LoftEditPigeonActivity
        // with the pigeon under "data", the id of the pigeon below under "long", and the sex.
        if (v.getId() == R.id.father_container) {
            // Stored before the dialog opens, because the dialog's buttons read it later as the
            // request code.
            what = FATHER;
            if (father == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                // The subject is the child the new father attaches to.
                showPigeonSourceSelectDialog(pigeon.id, 2);
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", father);
                bundle.putLong("long", pigeon.id);
                bundle.putInt("sex", 2);//编辑父亲默认为公
                // The edited pigeon returns under "data" to the FATHER branch of onActivityResult
                // and replaces father locally.
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        // Mirrors the father branch with sex 1.
        if (v.getId() == R.id.mother_container) {
            what = MOTHER;
            if (mother == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                showPigeonSourceSelectDialog(pigeon.id, 1);
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", mother);
                bundle.putLong("long", pigeon.id);
                bundle.putInt("sex", 1);//编辑母亲默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        // Grandfather and grandmother attach to father, so the id sent under "long" is father's,
        // not the subject's.
        if (v.getId() == R.id.grandfather_container) {
            what = GRANDFATHER;
            if (grandfather == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                // A grandparent needs its parent first. Without father there is no id to attach
                // to, so only a toast is shown; the analytics event above has already been logged.
                if (father == null) {
                    ToastUtil.show_text(this, "请先添加父亲血统");
                } else {
                    showPigeonSourceSelectDialog(father.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", grandfather);
                // father is non-null here. grandfather is only set while father is, because
                // initData and the FATHER result both clear it whenever father is null.
                bundle.putLong("long", father.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.grandmother_container) {
            what = GRANDMOTHER;
            if (grandmother == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (father == null) {
                    ToastUtil.show_text(this, "请先添加父亲血统");
                } else {
                    showPigeonSourceSelectDialog(father.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", grandmother);
                bundle.putLong("long", father.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        // grandfather1 and grandmother1 attach to mother, and they need her present before they
        // can be added.
        if (v.getId() == R.id.grandfather1_container) {
            what = GRANDFATHER1;
            if (grandfather1 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (mother == null) {
                    ToastUtil.show_text(this, "请先添加母亲血统");
                } else {
                    showPigeonSourceSelectDialog(mother.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", grandfather1);
                bundle.putLong("long", mother.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.grandmother1_container) {
            what = GRANDMOTHER1;
            if (grandmother1 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (mother == null) {
                    ToastUtil.show_text(this, "请先添加母亲血统");
                } else {
                    showPigeonSourceSelectDialog(mother.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", grandmother1);
                bundle.putLong("long", mother.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        // Great-grandparent pair 0 attaches to grandfather. Pair 1, below, attaches to
        // grandmother.
        if (v.getId() == R.id.great_grandfather_container) {
            what = GREAT_GRANDFATHER;
            if (greatGrandfather == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandfather == null) {
                    ToastUtil.show_text(this, "请先添加祖父血统");
                } else {
                    showPigeonSourceSelectDialog(grandfather.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandfather);
                bundle.putLong("long", grandfather.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandmother_container) {
            what = GREAT_GRANDMOTHER;
            if (greatGrandmother == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandfather == null) {
                    ToastUtil.show_text(this, "请先添加祖父血统");
                } else {
                    showPigeonSourceSelectDialog(grandfather.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandmother);
                bundle.putLong("long", grandfather.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandfather1_container) {
            what = GREAT_GRANDFATHER1;
            if (greatGrandfather1 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandmother == null) {
                    ToastUtil.show_text(this, "请先添加祖母血统");
                } else {
                    showPigeonSourceSelectDialog(grandmother.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandfather1);
                bundle.putLong("long", grandmother.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandmother1_container) {
            what = GREAT_GRANDMOTHER1;
            if (greatGrandmother1 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandmother == null) {
                    ToastUtil.show_text(this, "请先添加祖母血统");
                } else {
                    showPigeonSourceSelectDialog(grandmother.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandmother1);
                bundle.putLong("long", grandmother.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        // Pairs 2 and 3 attach to grandfather1 and grandmother1 in the same way.
        if (v.getId() == R.id.great_grandfather2_container) {
            what = GREAT_GRANDFATHER2;
            if (greatGrandfather2 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandfather1 == null) {
                    ToastUtil.show_text(this, "请先添加外祖父血统");
                } else {
                    showPigeonSourceSelectDialog(grandfather1.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandfather2);
                bundle.putLong("long", grandfather1.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandmother2_container) {
            what = GREAT_GRANDMOTHER2;
            if (greatGrandmother2 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandfather1 == null) {
                    ToastUtil.show_text(this, "请先添加外祖父血统");
                } else {
                    showPigeonSourceSelectDialog(grandfather1.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandmother2);
                bundle.putLong("long", grandfather1.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandfather3_container) {
            what = GREAT_GRANDFATHER3;
            if (greatGrandfather3 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandmother1 == null) {
                    ToastUtil.show_text(this, "请先添加外祖母血统");
                } else {
                    showPigeonSourceSelectDialog(grandmother1.id, 2);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandfather3);
                bundle.putLong("long", grandmother1.id);
                bundle.putInt("sex", 2);//默认为公
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }
        if (v.getId() == R.id.great_grandmother3_container) {
            what = GREAT_GRANDMOTHER3;
            if (greatGrandmother3 == null) {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_method");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__method");
                }
                if (grandmother1 == null) {
                    ToastUtil.show_text(this, "请先添加外祖母血统");
                } else {
                    showPigeonSourceSelectDialog(grandmother1.id, 1);
                }
            } else {
                if (isAddPigeon) {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_edit");
                } else {
                    MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree__edit");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", greatGrandmother3);
                bundle.putLong("long", grandmother1.id);
                bundle.putInt("sex", 1);//默认为母
                ActivityUtil.startActivityForResult(this, LoftEditPigeonActivity.class, bundle, what);
            }

        }

        // Delete taps pass the ancestor to unlink, the pigeon directly below it, and the
        // ancestor's sex (2 male, 1 female). The fields read here are non-null because the delete
        // view is visible only for filled slots. Nothing changes locally until the server confirms
        // and getLineageInfo reloads.
        if (v.getId() == R.id.delete_father) {
            showDeleteDialog(father.id, pigeon.id, 2);
        }
        if (v.getId() == R.id.delete_mother) {
            showDeleteDialog(mother.id, pigeon.id, 1);
        }
        if (v.getId() == R.id.delete_grandfather) {
            showDeleteDialog(grandfather.id, father.id, 2);
        }
        if (v.getId() == R.id.delete_grandmother) {
            showDeleteDialog(grandmother.id, father.id, 1);
        }
        if (v.getId() == R.id.delete_grandfather1) {
            showDeleteDialog(grandfather1.id, mother.id, 2);
        }
        if (v.getId() == R.id.delete_grandmother1) {
            showDeleteDialog(grandmother1.id, mother.id, 1);
        }
        if (v.getId() == R.id.delete_great_grandfather) {
            showDeleteDialog(greatGrandfather.id, grandfather.id, 2);
        }
        if (v.getId() == R.id.delete_great_grandmother) {
            showDeleteDialog(greatGrandmother.id, grandfather.id, 1);
        }
        if (v.getId() == R.id.delete_great_grandfather1) {
            showDeleteDialog(greatGrandfather1.id, grandmother.id, 2);
        }
        if (v.getId() == R.id.delete_great_grandmother1) {
            showDeleteDialog(greatGrandmother1.id, grandmother.id, 1);
        }
        if (v.getId() == R.id.delete_great_grandfather2) {
            showDeleteDialog(greatGrandfather2.id, grandfather1.id, 2);
        }
        if (v.getId() == R.id.delete_great_grandmother2) {
            showDeleteDialog(greatGrandmother2.id, grandfather1.id, 1);
        }
        if (v.getId() == R.id.delete_great_grandfather3) {
            showDeleteDialog(greatGrandfather3.id, grandmother1.id, 2);
        }
        if (v.getId() == R.id.delete_great_grandmother3) {
            showDeleteDialog(greatGrandmother3.id, grandmother1.id, 1);
        }
        // Order matters: permission first, then validate fills the lists the drawing uses, then
        // the URL fetch. When permission is missing, the dialog takes over. On pre-R devices its
        // grant callback resumes validate and getPigeonLineageUrl itself; on R and later the user
        // has to tap save again.
        if (v.getId() == R.id.ok) {
            if (isAddPigeon) {
                MobclickAgent.onEvent(this, "home_Pigeonmanage_add_save_pedlgree_save");
            } else {
                MobclickAgent.onEvent(this, "home_Pigeonmanage_list_details_pedigree_save");
            }
            //兼容权限问题
            if (!checkPermission()) {
                return;
            }
            if (!validate()) {
                return;
            }
            getPigeonLineageUrl();
        }
    }

    /**
     * Both branches close the tips dialog after the button is tapped. On R and later the button
     * only opens the system's all-files-access settings page. Earlier versions show the top note
     * and request the permissions through XXPermissions.
     */
    private void showPermissionsDialog(String[] permissions) {
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_pre_permission_tips, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText("分享需您允许手机读写存储器权限，以方便您保存图片！");
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调起真正的权限申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Nothing here waits for the settings page to return, so the change is picked
                    // up by checkPermission on the next save.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivity(intent);
                } else {
                    // The note is shown before the request starts, and both request callbacks
                    // close it.
                    showTopPermissionDialog("分享需您允许手机读写存储器权限，以方便您保存图片！");
                    XXPermissions.with(LoftLineageActivity.this)
                            .permission(permissions)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted. In that case the interrupted save continues from
                                    // validate, just as onClick would have.
                                    if (all) {
                                        if (validate()) {
                                            getPigeonLineageUrl();
                                        }
                                    } else {
                                        // A partial grant shows the same long toast as a denial
                                        // and does not continue the save.
                                        Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                    }
                                    permissionTopDialogDismiss();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    Toast.makeText(TaskManager.getApplication(), "保存血统书需先获取手机读写存储器权限,否则会保存失败", Toast.LENGTH_LONG).show();
                                    permissionTopDialogDismiss();
                                }
                            });
                }
                // Runs after either branch. permissionTipsDialog was assigned when the dialog was
                // shown, before any tap could reach this listener.
                permissionTipsDialog.dismiss();
            }
        });
        permissionTipsDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    /**
     * 设置View
     */
    private void setView() {
        // Each slot ends in one of two states. Empty shows only the add view. Filled hides the add
        // view, shows the edit view and content, and writes the texts. Texts are written only for
        // filled slots, so an emptied slot keeps its old text, but inside a GONE view. The
        // attribute line joins sexEnum, eyedSandEnum and featherColor with " | " by string
        // concatenation, which uses each enum's toString rather than the getName used in validate.
        if (Objects.isNull(father)) {
            addFather.setVisibility(View.VISIBLE);
            editFather.setVisibility(View.GONE);
            contentFather.setVisibility(View.GONE);
        } else {
            addFather.setVisibility(View.GONE);
            editFather.setVisibility(View.VISIBLE);
            contentFather.setVisibility(View.VISIBLE);

            ringNumFather.setText(father.ringNum);
            nameFather.setText(father.name);
            attributeFather.setText(father.sexEnum + " | " + father.eyedSandEnum + " | " + father.featherColor);
        }

        if (Objects.isNull(mother)) {
            addMother.setVisibility(View.VISIBLE);
            editMother.setVisibility(View.GONE);
            contentMother.setVisibility(View.GONE);
        } else {
            addMother.setVisibility(View.GONE);
            editMother.setVisibility(View.VISIBLE);
            contentMother.setVisibility(View.VISIBLE);

            ringNumMother.setText(mother.ringNum);
            nameMother.setText(mother.name);
            attributeMother.setText(mother.sexEnum + " | " + mother.eyedSandEnum + " | " + mother.featherColor);
        }

        if (Objects.isNull(grandfather)) {
            addGrandfather.setVisibility(View.VISIBLE);
            editGrandfather.setVisibility(View.GONE);
            contentGrandfather.setVisibility(View.GONE);
        } else {
            addGrandfather.setVisibility(View.GONE);
            editGrandfather.setVisibility(View.VISIBLE);
            contentGrandfather.setVisibility(View.VISIBLE);

            ringNumGrandfather.setText(grandfather.ringNum);
            nameGrandfather.setText(grandfather.name);
            attributeGrandfather.setText(grandfather.sexEnum + " | " + grandfather.eyedSandEnum + " | " + grandfather.featherColor);
        }

        if (Objects.isNull(grandmother)) {
            addGrandmother.setVisibility(View.VISIBLE);
            editGrandmother.setVisibility(View.GONE);
            contentGrandmother.setVisibility(View.GONE);
        } else {
            addGrandmother.setVisibility(View.GONE);
            editGrandmother.setVisibility(View.VISIBLE);
            contentGrandmother.setVisibility(View.VISIBLE);

            ringNumGrandmother.setText(grandmother.ringNum);
            nameGrandmother.setText(grandmother.name);
            attributeGrandmother.setText(grandmother.sexEnum + " | " + grandmother.eyedSandEnum + " | " + grandmother.featherColor);
        }

        if (Objects.isNull(grandfather1)) {
            addGrandfather1.setVisibility(View.VISIBLE);
            editGrandfather1.setVisibility(View.GONE);
            contentGrandfather1.setVisibility(View.GONE);
        } else {
            addGrandfather1.setVisibility(View.GONE);
            editGrandfather1.setVisibility(View.VISIBLE);
            contentGrandfather1.setVisibility(View.VISIBLE);

            ringNumGrandfather1.setText(grandfather1.ringNum);
            nameGrandfather1.setText(grandfather1.name);
            attributeGrandfather1.setText(grandfather1.sexEnum + " | " + grandfather1.eyedSandEnum + " | " + grandfather1.featherColor);
        }

        if (Objects.isNull(grandmother1)) {
            addGrandmother1.setVisibility(View.VISIBLE);
            editGrandmother1.setVisibility(View.GONE);
            contentGrandmother1.setVisibility(View.GONE);
        } else {
            addGrandmother1.setVisibility(View.GONE);
            editGrandmother1.setVisibility(View.VISIBLE);
            contentGrandmother1.setVisibility(View.VISIBLE);

            ringNumGrandmother1.setText(grandmother1.ringNum);
            nameGrandmother1.setText(grandmother1.name);
            attributeGrandmother1.setText(grandmother1.sexEnum + " | " + grandmother1.eyedSandEnum + " | " + grandmother1.featherColor);
        }

        // Great-grandparent content shows only the ring number.
        if (Objects.isNull(greatGrandfather)) {
            addGreatGrandfather.setVisibility(View.VISIBLE);
            editGreatGrandfather.setVisibility(View.GONE);
            contentGreatGrandfather.setVisibility(View.GONE);
        } else {
            addGreatGrandfather.setVisibility(View.GONE);
            editGreatGrandfather.setVisibility(View.VISIBLE);
            contentGreatGrandfather.setVisibility(View.VISIBLE);
            ringNumGreatGrandfather.setText(greatGrandfather.ringNum);
        }

        if (Objects.isNull(greatGrandmother)) {
            addGreatGrandmother.setVisibility(View.VISIBLE);
            editGreatGrandmother.setVisibility(View.GONE);
            contentGreatGrandmother.setVisibility(View.GONE);
        } else {
            addGreatGrandmother.setVisibility(View.GONE);
            editGreatGrandmother.setVisibility(View.VISIBLE);
            contentGreatGrandmother.setVisibility(View.VISIBLE);
            ringNumGreatGrandmother.setText(greatGrandmother.ringNum);
        }

        if (Objects.isNull(greatGrandfather1)) {
            addGreatGrandfather1.setVisibility(View.VISIBLE);
            editGreatGrandfather1.setVisibility(View.GONE);
            contentGreatGrandfather1.setVisibility(View.GONE);
        } else {
            addGreatGrandfather1.setVisibility(View.GONE);
            editGreatGrandfather1.setVisibility(View.VISIBLE);
            contentGreatGrandfather1.setVisibility(View.VISIBLE);
            ringNumGreatGrandfather1.setText(greatGrandfather1.ringNum);
        }

        if (Objects.isNull(greatGrandmother1)) {
            addGreatGrandmother1.setVisibility(View.VISIBLE);
            editGreatGrandmother1.setVisibility(View.GONE);
            contentGreatGrandmother1.setVisibility(View.GONE);
        } else {
            addGreatGrandmother1.setVisibility(View.GONE);
            editGreatGrandmother1.setVisibility(View.VISIBLE);
            contentGreatGrandmother1.setVisibility(View.VISIBLE);
            ringNumGreatGrandmother1.setText(greatGrandmother1.ringNum);
        }

        if (Objects.isNull(greatGrandfather2)) {
            addGreatGrandfather2.setVisibility(View.VISIBLE);
            editGreatGrandfather2.setVisibility(View.GONE);
            contentGreatGrandfather2.setVisibility(View.GONE);
        } else {
            addGreatGrandfather2.setVisibility(View.GONE);
            editGreatGrandfather2.setVisibility(View.VISIBLE);
            contentGreatGrandfather2.setVisibility(View.VISIBLE);
            ringNumGreatGrandfather2.setText(greatGrandfather2.ringNum);
        }

        if (Objects.isNull(greatGrandmother2)) {
            addGreatGrandmother2.setVisibility(View.VISIBLE);
            editGreatGrandmother2.setVisibility(View.GONE);
            contentGreatGrandmother2.setVisibility(View.GONE);
        } else {
            addGreatGrandmother2.setVisibility(View.GONE);
            editGreatGrandmother2.setVisibility(View.VISIBLE);
            contentGreatGrandmother2.setVisibility(View.VISIBLE);
            ringNumGreatGrandmother2.setText(greatGrandmother2.ringNum);
        }

        if (Objects.isNull(greatGrandfather3)) {
            addGreatGrandfather3.setVisibility(View.VISIBLE);
            editGreatGrandfather3.setVisibility(View.GONE);
            contentGreatGrandfather3.setVisibility(View.GONE);
        } else {
            addGreatGrandfather3.setVisibility(View.GONE);
            editGreatGrandfather3.setVisibility(View.VISIBLE);
            contentGreatGrandfather3.setVisibility(View.VISIBLE);
            ringNumGreatGrandfather3.setText(greatGrandfather3.ringNum);
        }

        if (Objects.isNull(greatGrandmother3)) {
            addGreatGrandmother3.setVisibility(View.VISIBLE);
            editGreatGrandmother3.setVisibility(View.GONE);
            contentGreatGrandmother3.setVisibility(View.GONE);
        } else {
            addGreatGrandmother3.setVisibility(View.GONE);
            editGreatGrandmother3.setVisibility(View.VISIBLE);
            contentGreatGrandmother3.setVisibility(View.VISIBLE);
            ringNumGreatGrandmother3.setText(greatGrandmother3.ringNum);
        }
    }

    /**
     * 添加血统关系
     */
    private void addLineageInfo(long parentPigeonId, long childPigeonId, int sex, String relationStr) {
        // Sends the user key, the subject id as root, the parent and child ids, the sex (MALE or
        // FEMALE) and relationStr. relationStr is the comma-joined ids from the subject down to
        // the child. Example: linking a great-grandfather with subject 10, father 20 and
        // grandfather 30 sends child 30 and relationStr "10,20,30". On success the whole tree is
        // reloaded, which is how a selected pigeon appears in its slot.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class).addLineageInfo(TaskManager.getInstance().getUserKey(), pigeon.id, parentPigeonId, childPigeonId, sex, relationStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The loading dialog opens on subscribe; onNext, onComplete and onError
                        // each close it.
                        StyledDialog.buildLoading(LoftLineageActivity.this, "正在添加...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        // Any transport or parsing failure ends here with the generic network
                        // error.
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            ToastUtil.show_text(LoftLineageActivity.this, "添加成功");
                            // Reloads instead of patching fields locally, so the page shows the
                            // links as the server stored them.
                            getLineageInfo();
                        } else {
                            // Any status other than "success" shows the server's errorTip.
                            showToast(baseBean.errorTip);
                        }
                    }

                });
    }

    private void getLineageInfo() {
        // Fetches the subject's tree by user key and id. On success pigeon is replaced and every
        // slot is rebuilt from it, so pigeons stored locally by the ADD path give way to whatever
        // the server returns.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class).getLineageInfo(TaskManager.getInstance().getUserKey(), pigeon.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<Pigeon>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        // onNext does not close this loading dialog; onComplete or onError does.
                        StyledDialog.buildLoading(LoftLineageActivity.this, "正在加载...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<Pigeon> baseBean) {
                        if (baseBean.getStatus().equals("success")) {
                            // Order matters: initData reads the new pigeon, and setView reads the
                            // fields initData sets.
                            pigeon = baseBean.value;
                            initData();
                            setView();
                        } else {
                            showToast(baseBean.errorTip);
                        }
                    }

                });
    }

    private void getPigeonLineageUrl() {
        // The returned value is the background image URL. An empty value is treated as a network
        // error, a cached file is drawn at once, and otherwise the image is downloaded and drawing
        // moves to taskComplete. Only an "error" status shows errorTip; other statuses that are
        // not "success" show nothing. Drawing uses the lists that validate filled just before this
        // call.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class).getPigeonLineageUrl()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean<String>>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftLineageActivity.this, "请稍后...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                        StyledDialog.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean<String> baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            if (TextUtils.isEmpty(baseBean.value)) {
                                showNetworkError();
                            } else if (bgImgExist(baseBean.value)) {//判断背景图片是否存在，存在就直接绘制
                                // Draws from the local file path, not the URL, with the lists
                                // built by the last validate.
                                new LoftLineageImageUtil().draw(LoftLineageActivity.this, getBGImgPath(baseBean.value), ringList, nameList, attributeList, descList);
                            } else {
                                // Completion arrives through the listener proxy at taskComplete,
                                // which does the drawing.
                                download(baseBean.value); //下载背景图片
                            }


                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }

                });
    }

    /**
     * 删除血统关系
     */
    private void removeLineageInfo(long removePigeonId, long childPigeonId, int sexType) {
        // Unlinks removePigeonId from childPigeonId with sexType 2 or 1. The loading dialog is
        // closed in onNext or onError. On success the tree is reloaded, so the slot and everything
        // above it update from the server.
        RetrofitProvider.provideRetrofitInstance(0).create(LoftService.class).removeLineageInfo(TaskManager.getInstance().getUserKey(), removePigeonId, childPigeonId, sexType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DisposableObserver<BaseBean>() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        StyledDialog.buildLoading(LoftLineageActivity.this, "正在删除...", true, false).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        StyledDialog.dismissLoading();
                        showNetworkError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        StyledDialog.dismissLoading();
                        if (baseBean.getStatus().equals("success")) {
                            // The reload clears the removed ancestor and, through initData, its
                            // whole branch.
                            getLineageInfo();
                            ToastUtil.show_text(LoftLineageActivity.this, "删除成功");
                        } else if (baseBean.getStatus().equals("error")) {
                            showToast(baseBean.errorTip);
                        }
                    }

                });
    }

    /**
     * True when the file that getBGImgPath maps this URL to already exists, which lets a save skip
     * the download.
     */
    public boolean bgImgExist(String url) {
        String path = getBGImgPath(url);
        return FileUtils.isFileExists(path);
    }

    /**
     * Keeps only the text after the last '/' and places it in the app's external Pictures
     * directory. Example: ".../lineage/bg_a.png" becomes "<pictures>/bg_a.png", and a string with
     * no '/' is used whole. Given a local path under the same directory, it returns that same
     * file, which taskComplete relies on.
     */
    public String getBGImgPath(String url) {
        String[] arr = url.split("/");
        String fileName = arr[arr.length - 1];
        return getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName;
    }

    private void download(String downloadUrl) {
        // Writes to the path that bgImgExist checks, so later saves find the cached file and draw
        // without downloading.
        Aria.download(this)
                .load(downloadUrl)     //读取下载地址
                .setFilePath(getBGImgPath(downloadUrl)) //设置文件保存的完整路径
                .ignoreCheckPermissions()
                .create();   //启动下载
    }

    public void taskStart(DownloadTask task) {
        // Called through the listener proxy. The loading dialog opened here is closed by taskFail
        // or taskComplete.
        StyledDialog.buildLoading(LoftLineageActivity.this, "正在下载背景图片，请稍后...", true, false).show();
    }

    public void running(DownloadTask task) {
    }

    public void taskFail(DownloadTask task) {
        // A failed download only closes the dialog: nothing is drawn and no message is shown.
        StyledDialog.dismissLoading();
    }

    public void taskComplete(DownloadTask task) {
        StyledDialog.dismissLoading();
        // Recomputes the path from the downloaded file's own path. This gives the same file,
        // because getBGImgPath keeps only the name. Drawing then uses the lists from the last
        // validate.
        new LoftLineageImageUtil().draw(LoftLineageActivity.this, getBGImgPath(task.getFilePath()), ringList, nameList, attributeList, descList);
    }

    /**
     * 选择来源 添加或选择
     */
    private Dialog pigeonParentSelectDialog;

    private void showPigeonSourceSelectDialog(long pigeonId, int sex) {
        // pigeonId is the pigeon the new parent attaches to, and sex is 2 or 1. Both action
        // buttons set addMethod before starting their activity with what as request code. That
        // tells onActivityResult the slot and whether to link on the server (select) or store
        // locally (add).
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_menu_loft_pigeon_parent_from_select, null);
        view.findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {//选择
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftLineageActivity.this, "home_Pigeonmanage_add_save_pedlgree_method_select");
                // SELECT sends the chosen pigeon to the server through addLineageInfo when the
                // result arrives.
                addMethod = SELECT;
                Bundle bundle = new Bundle();
                bundle.putLong("long", pigeonId);
                bundle.putInt("sex", sex);
                ActivityUtil.startActivityForResult(LoftLineageActivity.this, LoftPigeonParentSelectActivity.class, bundle, what);
                pigeonParentSelectDialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {//添加
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoftLineageActivity.this, "home_Pigeonmanage_add_save_pedlgree_method_add");
                // ADD stores the newly created pigeon in the slot field without a link call.
                addMethod = ADD;
                Bundle bundle = new Bundle();
                bundle.putLong("long", pigeonId);
                bundle.putInt("sex", sex);
                ActivityUtil.startActivityForResult(LoftLineageActivity.this, LoftAddPigeonActivity.class, bundle, what);
                pigeonParentSelectDialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pigeonParentSelectDialog.dismiss();
            }
        });
        // The field is assigned after show(). The button listeners read it only when tapped, by
        // which point it is set.
        pigeonParentSelectDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        pigeonParentSelectDialog.setCanceledOnTouchOutside(true);
    }

    private Dialog deleteDialog;

    private void showDeleteDialog(long removePigeonId, long childPigeonId, int sexType) {
        // Holds the ids until the user confirms; cancel only closes the dialog. The removal
        // request starts before this dialog is dismissed and shows its own loading dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.s_dialog_2_button_light_black_and_primary_no_title, null);
        TextView content = view.findViewById(R.id.content);
        content.setText("从血统书中删除此信鸽");

        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setText("删除");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLineageInfo(removePigeonId, childPigeonId, sexType);
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = StyledDialog.buildCustom(this, view, Gravity.CENTER).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reads a result; any other result code just resets addMethod. For each
        // slot, a non-null pigeon under SELECT is linked on the server, and the field is left for
        // the reload to fill. Otherwise the field takes the returned value. A null parent or
        // grandparent also clears the branch above it, so setView shows those slots empty.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FATHER) {
                //添加 + 选择父亲
                Pigeon fatherPigeon = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(fatherPigeon) && addMethod == SELECT) {
                    // For a parent slot, relationStr is just the subject id, for example "10".
                    String relationStr = String.valueOf(pigeon.id);
                    addLineageInfo(fatherPigeon.id, pigeon.id, MALE, relationStr);
                } else {
                    father = fatherPigeon;
                }
                // Runs in both cases. Under SELECT, father keeps its current value, so its branch
                // is cleared only if it was already null.
                if (Objects.isNull(father)) {
                    grandfather = null;
                    grandmother = null;
                    greatGrandfather = null;
                    greatGrandmother = null;
                    greatGrandfather1 = null;
                    greatGrandmother1 = null;
                }
            }
            // Mirrors FATHER with FEMALE; a null mother clears grandfather1, grandmother1 and
            // great-grandparent pairs 2 and 3.
            if (requestCode == MOTHER) {
                Pigeon motherPigeon = (Pigeon) data.getExtras().get("data");
                if (Objects.nonNull(motherPigeon) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id);
                    addLineageInfo(motherPigeon.id, pigeon.id, FEMALE, relationStr);
                } else {
                    //添加 + 选择母亲
                    mother = motherPigeon;
                }
                if (Objects.isNull(mother)) {
                    grandfather1 = null;
                    grandmother1 = null;
                    greatGrandfather2 = null;
                    greatGrandmother2 = null;
                    greatGrandfather3 = null;
                    greatGrandmother3 = null;
                }
            }

            if (requestCode == GRANDFATHER) {
                Pigeon grandfatherPigeon = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(grandfatherPigeon) && addMethod == SELECT) {
                    // Grandparent links carry the subject and father ids, for example subject 10
                    // and father 20 give "10,20"; the child sent is the father.
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id;
                    addLineageInfo(grandfatherPigeon.id, father.id, MALE, relationStr);
                } else {
                    grandfather = grandfatherPigeon;
                }
                if (Objects.isNull(grandfather)) {
                    greatGrandfather = null;
                    greatGrandmother = null;
                }
            }
            if (requestCode == GRANDMOTHER) {
                Pigeon grandmotherPigeon = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(grandmotherPigeon) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id;
                    addLineageInfo(grandmotherPigeon.id, father.id, FEMALE, relationStr);
                } else {
                    grandmother = grandmotherPigeon;
                }
                if (Objects.isNull(grandmother)) {
                    greatGrandfather1 = null;
                    greatGrandmother1 = null;
                }
            }
            if (requestCode == GRANDFATHER1) {
                Pigeon grandfatherPigeon1 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(grandfatherPigeon1) && addMethod == SELECT) {
                    // Mother's-side grandparents link under mother.id, with relationStr made of
                    // the subject and mother ids.
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id;
                    addLineageInfo(grandfatherPigeon1.id, mother.id, MALE, relationStr);
                } else {
                    grandfather1 = grandfatherPigeon1;
                }
                if (Objects.isNull(grandfather1)) {
                    greatGrandfather2 = null;
                    greatGrandmother2 = null;
                }
            }
            if (requestCode == GRANDMOTHER1) {
                Pigeon grandmotherPigeon1 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(grandmotherPigeon1) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id;
                    addLineageInfo(grandmotherPigeon1.id, mother.id, FEMALE, relationStr);
                } else {
                    grandmother1 = grandmotherPigeon1;
                }
                if (Objects.isNull(grandmother1)) {
                    greatGrandfather3 = null;
                    greatGrandmother3 = null;
                }
            }
            if (requestCode == GREAT_GRANDFATHER) {
                Pigeon greatGrandfatherPigeon = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandfatherPigeon) && addMethod == SELECT) {
                    // Great-grandparent links carry three ids, for example "10,20,30" for subject,
                    // father and grandfather. No branch is cleared here, because no slot sits
                    // above this level.
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id + "," + grandfather.id;
                    addLineageInfo(greatGrandfatherPigeon.id, grandfather.id, MALE, relationStr);
                } else {
                    greatGrandfather = greatGrandfatherPigeon;
                }

            }
            if (requestCode == GREAT_GRANDMOTHER) {
                Pigeon greatGrandmotherPigeon = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandmotherPigeon) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id + "," + grandfather.id;
                    addLineageInfo(greatGrandmotherPigeon.id, grandfather.id, FEMALE, relationStr);
                } else {
                    greatGrandmother = greatGrandmotherPigeon;
                }

            }
            if (requestCode == GREAT_GRANDFATHER1) {
                Pigeon greatGrandfatherPigeon1 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandfatherPigeon1) && addMethod == SELECT) {
                    // Pair 1 links under grandmother, with relationStr made of the subject, father
                    // and grandmother ids.
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id + "," + grandmother.id;
                    addLineageInfo(greatGrandfatherPigeon1.id, grandmother.id, MALE, relationStr);
                } else {
                    greatGrandfather1 = greatGrandfatherPigeon1;
                }

            }
            if (requestCode == GREAT_GRANDMOTHER1) {
                Pigeon greatGrandmotherPigeon1 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandmotherPigeon1) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + father.id + "," + grandmother.id;
                    addLineageInfo(greatGrandmotherPigeon1.id, grandmother.id, FEMALE, relationStr);
                } else {
                    greatGrandmother1 = greatGrandmotherPigeon1;
                }

            }
            if (requestCode == GREAT_GRANDFATHER2) {
                Pigeon greatGrandfatherPigeon2 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandfatherPigeon2) && addMethod == SELECT) {
                    // Pairs 2 and 3 link under grandfather1 or grandmother1, with relationStr made
                    // of the subject, mother and that grandparent's ids.
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id + "," + grandfather1.id;
                    addLineageInfo(greatGrandfatherPigeon2.id, grandfather1.id, MALE, relationStr);
                } else {
                    greatGrandfather2 = greatGrandfatherPigeon2;
                }

            }
            if (requestCode == GREAT_GRANDMOTHER2) {
                Pigeon greatGrandmotherPigeon2 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandmotherPigeon2) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id + "," + grandfather1.id;
                    addLineageInfo(greatGrandmotherPigeon2.id, grandfather1.id, FEMALE, relationStr);
                } else {
                    greatGrandmother2 = greatGrandmotherPigeon2;
                }

            }
            if (requestCode == GREAT_GRANDFATHER3) {
                Pigeon greatGrandfatherPigeon3 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandfatherPigeon3) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id + "," + grandmother1.id;
                    addLineageInfo(greatGrandfatherPigeon3.id, grandmother1.id, MALE, relationStr);
                } else {
                    greatGrandfather3 = greatGrandfatherPigeon3;
                }

            }
            if (requestCode == GREAT_GRANDMOTHER3) {
                Pigeon greatGrandmotherPigeon3 = (Pigeon) data.getExtras().get("data");
                //用于制作血统
                if (Objects.nonNull(greatGrandmotherPigeon3) && addMethod == SELECT) {
                    String relationStr = String.valueOf(pigeon.id) + "," + mother.id + "," + grandmother1.id;
                    addLineageInfo(greatGrandmotherPigeon3.id, grandmother1.id, FEMALE, relationStr);
                } else {
                    greatGrandmother3 = greatGrandmotherPigeon3;
                }

            }
            addMethod = ADD;
            // setView runs after every OK result, so a locally stored pigeon or a cleared branch
            // shows at once. Slots filled by SELECT change later, after the server reload.
            setView();
        } else {
            addMethod = ADD;
        }
    }

    private boolean validate() {

        // Builds fresh lists on every save, so removed ancestors do not linger. The order matches
        // the slot constants: subject, father, mother, grandfather, grandmother, grandfather1,
        // grandmother1, then the eight great-grandparents from greatGrandfather to
        // greatGrandmother3. Attribute text uses each enum's getName().
        ringList = new ArrayList<>();
        nameList = new ArrayList<>();
        attributeList = new ArrayList<>();
        descList = new ArrayList<>();


        // Index 0 is the subject, read without a null check. pigeon, its sexEnum and its
        // eyedSandEnum must therefore be present.
        ringList.add(pigeon.ringNum);
        nameList.add(pigeon.name);
        attributeList.add(pigeon.sexEnum.getName() + " | " + pigeon.eyedSandEnum.getName() + " | " + pigeon.featherColor);
        descList.add(pigeon.detailDescription);

        // An empty slot adds "" to every list, so later indexes keep their meaning.
        if (Objects.isNull(father)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(father.ringNum);
            nameList.add(father.name);
            attributeList.add(father.sexEnum.getName() + " | " + father.eyedSandEnum.getName() + " | " + father.featherColor);
            descList.add(father.detailDescription);
        }
        if (Objects.isNull(mother)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(mother.ringNum);
            nameList.add(mother.name);
            attributeList.add(mother.sexEnum.getName() + " | " + mother.eyedSandEnum.getName() + " | " + mother.featherColor);
            descList.add(mother.detailDescription);
        }
        if (Objects.isNull(grandfather)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(grandfather.ringNum);
            nameList.add(grandfather.name);
            attributeList.add(grandfather.sexEnum.getName() + " | " + grandfather.eyedSandEnum.getName() + " | " + grandfather.featherColor);
            descList.add(grandfather.detailDescription);
        }
        if (Objects.isNull(grandmother)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(grandmother.ringNum);
            nameList.add(grandmother.name);
            attributeList.add(grandmother.sexEnum.getName() + " | " + grandmother.eyedSandEnum.getName() + " | " + grandmother.featherColor);
            descList.add(grandmother.detailDescription);
        }

        if (Objects.isNull(grandfather1)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(grandfather1.ringNum);
            nameList.add(grandfather1.name);
            attributeList.add(grandfather1.sexEnum.getName() + " | " + grandfather1.eyedSandEnum.getName() + " | " + grandfather1.featherColor);
            descList.add(grandfather1.detailDescription);
        }

        if (Objects.isNull(grandmother1)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
            descList.add("");
        } else {
            ringList.add(grandmother1.ringNum);
            nameList.add(grandmother1.name);
            attributeList.add(grandmother1.sexEnum.getName() + " | " + grandmother1.eyedSandEnum.getName() + " | " + grandmother1.featherColor);
            descList.add(grandmother1.detailDescription);
        }

        // From here on descList gets nothing, which leaves it at 7 entries.
        if (Objects.isNull(greatGrandfather)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandfather.ringNum);
            nameList.add(greatGrandfather.name);
            attributeList.add(greatGrandfather.sexEnum.getName() + " | " + greatGrandfather.eyedSandEnum.getName() + " | " + greatGrandfather.featherColor);
        }

        if (Objects.isNull(greatGrandmother)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandmother.ringNum);
            nameList.add(greatGrandmother.name);
            attributeList.add(greatGrandmother.sexEnum.getName() + " | " + greatGrandmother.eyedSandEnum.getName() + " | " + greatGrandmother.featherColor);
        }

        if (Objects.isNull(greatGrandfather1)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandfather1.ringNum);
            nameList.add(greatGrandfather1.name);
            attributeList.add(greatGrandfather1.sexEnum.getName() + " | " + greatGrandfather1.eyedSandEnum.getName() + " | " + greatGrandfather1.featherColor);
        }

        if (Objects.isNull(greatGrandmother1)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandmother1.ringNum);
            nameList.add(greatGrandmother1.name);
            attributeList.add(greatGrandmother1.sexEnum.getName() + " | " + greatGrandmother1.eyedSandEnum.getName() + " | " + greatGrandmother1.featherColor);
        }

        if (Objects.isNull(greatGrandfather2)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandfather2.ringNum);
            nameList.add(greatGrandfather2.name);
            attributeList.add(greatGrandfather2.sexEnum.getName() + " | " + greatGrandfather2.eyedSandEnum.getName() + " | " + greatGrandfather2.featherColor);
        }

        if (Objects.isNull(greatGrandmother2)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandmother2.ringNum);
            nameList.add(greatGrandmother2.name);
            attributeList.add(greatGrandmother2.sexEnum.getName() + " | " + greatGrandmother2.eyedSandEnum.getName() + " | " + greatGrandmother2.featherColor);
        }

        if (Objects.isNull(greatGrandfather3)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandfather3.ringNum);
            nameList.add(greatGrandfather3.name);
            attributeList.add(greatGrandfather3.sexEnum.getName() + " | " + greatGrandfather3.eyedSandEnum.getName() + " | " + greatGrandfather3.featherColor);
        }

        if (Objects.isNull(greatGrandmother3)) {
            ringList.add("");
            nameList.add("");
            attributeList.add("");
        } else {
            ringList.add(greatGrandmother3.ringNum);
            nameList.add(greatGrandmother3.name);
            attributeList.add(greatGrandmother3.sexEnum.getName() + " | " + greatGrandmother3.eyedSandEnum.getName() + " | " + greatGrandmother3.featherColor);
        }
        // Returns true after building the lists; both callers continue to getPigeonLineageUrl on
        // that result.
        return true;
    }

    private boolean checkPermission() {
        // On R and later, access is judged by Environment.isExternalStorageManager; below R, by
        // XXPermissions.isGranted for MANAGE_EXTERNAL_STORAGE. A missing grant opens the
        // explanation dialog and returns false, which stops the save in onClick.
        String[] permissions = {Manifest.permission.MANAGE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionsDialog(permissions);
                return false;
            }
            return true;
        } else {
            if (XXPermissions.isGranted(this, permissions)) {
                return true;
            } else {
                showPermissionsDialog(permissions);
                return false;

            }
        }

    }


    private void showTopPermissionDialog(String msg) {
        // Built on TaskManager's current context and placed at the top of the screen. It can be
        // cancelled with back or an outside tap, and the reference is kept for
        // permissionTopDialogDismiss.
        View view = getLayoutInflater().inflate(R.layout.dialog_top_permission, null);
        this.permissionTopDialog = StyledDialog.buildCustom(TaskManager.getInstance().getCurrentContext(), view, Gravity.TOP, 1.0).show();
        permissionTopDialog.setCancelable(true);
        permissionTopDialog.setCanceledOnTouchOutside(true);
        TextView textView = view.findViewById(R.id.content);
        textView.setText(msg);

    }

    private void permissionTopDialogDismiss() {
        // The null check and reset make repeated calls do nothing, since both permission callbacks
        // call this method.
        if (null != permissionTopDialog) {
            permissionTopDialog.dismiss();
            permissionTopDialog = null;
        }
    }
}
