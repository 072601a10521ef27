package cn.fenvaro.notes.ui;

// SKELETON
public class SwipeBackActivity extends BaseActivity {
}
