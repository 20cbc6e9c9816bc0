/*
 * Shows a three-page screen whose pager and radio-button row stay in step, and fills every page
 * from one list request. initView builds the three fragments, initData hands them to a
 * TabPagerAdapter in the same order as TITLES and links the pager with the radio group, and
 * initPresenter fires the request whose success splits one DaifaGroup into the declaration text,
 * the help text and the provider list. currentPosition follows the selected page so that activity
 * results reach that page's fragment.
 */
package com.qualedex.myapplication.ui.daifa;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.DaifaGroup;
import com.qualedex.myapplication.callback.ApiCallback;
import com.qualedex.myapplication.request.DaifaListRequest;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DaifaActivity extends BaseActivity implements BaseFragment.BaseFragmentListener{
    /**
     * One title per fragment, in the order the fragments are added in initData; index 0 labels the
     * provider list.
     */
    private static final String[] TITLES = {"代发服务商", "代发申明", "代发流程"};
    private DaifaListFragment listFragment;
    private DaifaDeclarationFragment declarationFragment;
    private DaifaHelpFragment helpFragment;
    private TabPagerAdapter pagerAdapter;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * Index of the selected page, kept by the adapter's page listener and read in onActivityResult
     * to pick the receiving fragment.
     */
    private int currentPosition = 0;

    @Override
    protected void initListener() {
        setTitleBar("一件代发");
    }

    @Override
    protected void initView() {
        listFragment = new DaifaListFragment();
        declarationFragment = new DaifaDeclarationFragment();
        helpFragment = new DaifaHelpFragment();
    }

    @Override
    protected void initData() {
        // The layout is set here, so the findViewById calls below only work after this line; the
        // three fragments used next must already exist from initView.
        setContentView(R.layout.activity_daifa);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(declarationFragment);
        fragments.add(helpFragment);

        pagerAdapter = new TabPagerAdapter(getFragmentManager(), fragments, TITLES);
        // The adapter calls this once it is registered on the pager below; for page 2 it checks
        // the group's third child, so the radio buttons must sit in the same order as the pages.
        pagerAdapter.setOnExtraPageChangeListener(new TabPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                radioGroup.check(radioGroup.getChildAt(position).getId());
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        // The adapter is the pager's page listener, which is how the extra listener above hears of
        // swipes.
        viewPager.addOnPageChangeListener(pagerAdapter);
        // Checking a button moves the pager; swiping checks the page's button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_3:
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        loadDaifaGroup();
    }

    private void loadDaifaGroup() {
        // Asks for page 1 with empty filter strings; the same response carries the texts for the
        // other two pages.
        DaifaListRequest task = new DaifaListRequest(1, "", "");
        task.setCallback(new ApiCallback<DaifaGroup>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int statusCode, String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(DaifaGroup group) {
                // The fragments may not have bound their views yet; their setContent keeps the
                // text until they do.
                declarationFragment.setContent(group.getDeclaration());
                helpFragment.setContent(group.getHelp());
                listFragment.showGroup(group);
            }
        });
        task.execute(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment of the selected page.
        Fragment fragment = pagerAdapter.getFragments().get(currentPosition);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
