/*
 * Shows a merchant's name, phone, QQ and address above a keyword box, and hands the typed keyword
 * to an OnSearchListener when the search button is pressed. setData fills the merchant lines,
 * setSearchResult sets the result line, and init clears that line so it starts empty.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Merchant;

public class MerchantProductSearchLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private EditText keywordEdit;
    private Button searchButton;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView resultView;
    /**
     * Null until setOnSearchListener; a search tap with no listener does nothing.
     */
    private OnSearchListener searchListener;

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.searchListener = onSearchListener;
    }

    public MerchantProductSearchLayout(Context context) {
        super(context);
        init(context);
    }

    public MerchantProductSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MerchantProductSearchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_merchant_product_search, this);

        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_merchant_name);
        phoneView = (TextView) findViewById(R.id.tv_merchant_phone);
        addressView = (TextView) findViewById(R.id.tv_merchant_address);
        resultView = (TextView) findViewById(R.id.tv_search_result);
        // Starts empty until setSearchResult is called.
        resultView.setText("");
    }

    public void setData(Merchant merchant) {
        nameView.setText(merchant.getTitle());
        // Same label format as the merchant detail header; a null phone or QQ shows as the text
        // null.
        phoneView.setText("电话：" + merchant.getPhone() + "  QQ：" + merchant.getQq());
        addressView.setText("地址：" + merchant.getAddress());
    }

    public void setSearchResult(String result) {
        // Replaces the result text on each call; nothing is appended.
        resultView.setText(result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                if (searchListener != null) {
                    // Sends the raw text untrimmed, so an empty box sends an empty string.
                    searchListener.onSearch(keywordEdit.getText().toString());
                }
                break;
        }
    }

    public interface OnSearchListener {

        /**
         * Receives exactly what the keyword box holds at the moment of the tap.
         */
        void onSearch(String keyword);
    }
}
