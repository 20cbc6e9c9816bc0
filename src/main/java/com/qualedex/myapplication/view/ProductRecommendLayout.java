/*
 * Shows a block of eight ProductItemView cards arranged as four left/right pairs and routes taps
 * on them to a ProductClickListener. Each bindPairN call stores its two products in fields and
 * draws them in the matching cards: pair 1 in cards 1 and 2, pair 2 in cards 3 and 4, and so on.
 * Taps are resolved through those stored fields, so a card reports whichever product its pair was
 * last bound with. A tap on a card's follow text goes to onFollowClick, and a tap elsewhere on the
 * card goes to onProductClick. rebindAll redraws all eight cards from the stored products.
 */
package com.qualedex.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.model.Product;

public class ProductRecommendLayout extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Card n shows the left product of pair (n+1)/2 when n is odd and the right product when n is
     * even. For example, card 5 shows leftProduct3 and card 6 shows rightProduct3.
     */
    private ProductItemView productView1;
    private ProductItemView productView2;
    private ProductItemView productView3;
    private ProductItemView productView4;
    private ProductItemView productView5;
    private ProductItemView productView6;
    private ProductItemView productView7;
    private ProductItemView productView8;
    private View productLikeLayout;

    /**
     * These fields hold the products most recently bound to each pair. They are null until the
     * matching bindPair call, and the click handlers pass them on as they are.
     */
    private Product leftProduct1;
    private Product rightProduct1;

    private Product leftProduct2;
    private Product rightProduct2;

    private Product leftProduct3;
    private Product rightProduct3;

    private Product leftProduct4;
    private Product rightProduct4;

    public ProductRecommendLayout(Context context) {
        super(context);
        init(context);
    }

    public ProductRecommendLayout(Context context,
                                  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductRecommendLayout(Context context,
                                  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Each findViewById cast below requires the view with that id in layout_recommend_product
        // to be a ProductItemView.
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_product, this);
        productLikeLayout = findViewById(R.id.layout_product_like_1);
        productView1 = (ProductItemView) findViewById(R.id.productItemView_1);
        productView2 = (ProductItemView) findViewById(R.id.productItemView_2);
        productView3 = (ProductItemView) findViewById(R.id.productItemView_3);
        productView4 = (ProductItemView) findViewById(R.id.productItemView_4);
        productView5 = (ProductItemView) findViewById(R.id.productItemView_5);
        productView6 = (ProductItemView) findViewById(R.id.productItemView_6);
        productView7 = (ProductItemView) findViewById(R.id.productItemView_7);
        productView8 = (ProductItemView) findViewById(R.id.productItemView_8);

        // The follow text inside each card has its own listener, so a tap on it is handled there
        // and reaches onFollowClick rather than the card's onProductClick.
        productView1.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(leftProduct1);
                }
            }
        });
        // The remaining cards follow the same pattern, each reading the pair field that matches
        // its position.
        productView2.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(rightProduct1);
                }
            }
        });
        productView3.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(leftProduct2);
                }
            }
        });
        productView4.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(rightProduct2);
                }
            }
        });
        productView5.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(leftProduct3);
                }
            }
        });
        productView6.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(rightProduct3);
                }
            }
        });
        productView7.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(leftProduct4);
                }
            }
        });
        productView8.findViewById(R.id.tv_follow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFollowClick(rightProduct4);
                }
            }
        });

        // All card-level taps go to this class's onClick, which tells the cards apart by view id.
        productView1.setOnClickListener(this);
        productView2.setOnClickListener(this);
        productView3.setOnClickListener(this);
        productView4.setOnClickListener(this);
        productView5.setOnClickListener(this);
        productView6.setOnClickListener(this);
        productView7.setOnClickListener(this);
        productView8.setOnClickListener(this);
    }

    /**
     * Stores the products before drawing them, so any later tap reports these products. Both must
     * be non-null, because ProductItemView.setData reads fields of each product.
     */
    public void bindPair1(Product left, Product right) {
        leftProduct1 = left;
        rightProduct1 = right;

        productView1.setData(left);
        productView2.setData(right);
    }

    public void bindPair2(Product left, Product right) {
        leftProduct2 = left;
        rightProduct2 = right;

        productView3.setData(left);
        productView4.setData(right);
    }

    public void bindPair3(Product left, Product right) {
        leftProduct3 = left;
        rightProduct3 = right;

        productView5.setData(left);
        productView6.setData(right);
    }

    public void bindPair4(Product left, Product right) {
        leftProduct4 = left;
        rightProduct4 = right;

        productView7.setData(left);
        productView8.setData(right);
    }

    /**
     * Redraws every card from the stored fields. ProductItemView.setData re-reads the follow state
     * from the user manager, so this refreshes the follow icons after that state changes. Every
     * pair must have been bound first, since setData dereferences its product.
     */
    public void rebindAll() {
        productView1.setData(leftProduct1);
        productView2.setData(rightProduct1);

        productView3.setData(leftProduct2);
        productView4.setData(rightProduct2);

        productView5.setData(leftProduct3);
        productView6.setData(rightProduct3);

        productView7.setData(leftProduct4);
        productView8.setData(rightProduct4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.productItemView_1:
                if (listener != null) {
                    listener.onProductClick(leftProduct1);
                }
                break;
            case R.id.productItemView_2:
                if (listener != null) {
                    listener.onProductClick(rightProduct1);
                }
                break;
            case R.id.productItemView_3:
                if (listener != null) {
                    listener.onProductClick(leftProduct2);
                }
                break;
            case R.id.productItemView_4:
                if (listener != null) {
                    listener.onProductClick(rightProduct2);
                }
                break;
            case R.id.productItemView_5:
                if (listener != null) {
                    listener.onProductClick(leftProduct3);
                }
                break;
            case R.id.productItemView_6:
                if (listener != null) {
                    listener.onProductClick(rightProduct3);
                }
                break;
            case R.id.productItemView_7:
                if (listener != null) {
                    listener.onProductClick(leftProduct4);
                }
                break;
            case R.id.productItemView_8:
                if (listener != null) {
                    listener.onProductClick(rightProduct4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null until set; every callback site checks for it.
     */
    private ProductClickListener listener;

    public void setOnItemClickListener(ProductClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Both callbacks receive the Product held in the tapped card's pair field. This is the same
     * instance whose follow flag ProductItemView.setData may have updated.
     */
    public interface ProductClickListener {
        void onProductClick(Product product);

        void onFollowClick(Product product);
    }
}
