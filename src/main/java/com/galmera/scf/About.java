/*
 * Activity that titles itself with the app_name and version strings joined by a space, lists three
 * apps, and closes when its OK button is pressed. onCreate first fills _products, then binds that
 * same list to a ProductAdapter and to a click listener, so each row lines up with its click
 * position. Tapping a row opens a market search for that app's package name.
 */
package com.galmera.scf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Acitivity Product List
 * 
 * 
 */
public class About extends Activity
{

    private ArrayList<Product> _products;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String title = getString(R.string.app_name) + " " + getString(R.string.version);
        setTitle(title);
        setContentView(R.layout.about);
        // Must run before initListView, which hands _products to the adapter and reads it in the
        // click listener; in the other order the adapter would be bound to a null list.
        initProducts();
        initListView();
        initButton();
    }

    private void initButton()
    {
        Button okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                About.this.finish();
            }
        });

    }

    /**
     * init view
     */
    private void initListView()
    {
        // listview
        ProductAdapter adapter = new ProductAdapter(About.this, _products);
        ListView listView = (ListView) findViewById(R.id.product_list_view);
        listView.setOnItemClickListener(new OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // pos indexes _products directly; this matches the row order because the adapter
                // shows the very same list instance.
                String packageName = _products.get(pos).getPackageName();
                Uri uri = Uri.parse("market://search?q=pname:" + packageName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);

            }

        });
        listView.setAdapter(adapter);
    }

    /**
     * init product
     */
    private void initProducts()
    {
        _products = new ArrayList<Product>();

        Product sqd = new Product(R.drawable.logo_sqd, "Super SMS Quick deleter",
                "Batch delete your messages, simple and fast!", "com.galmera.sqd");

        Product stl = new Product(R.drawable.logo_stl, "Super To Do List",
                "Simple todo list sync with web site, share with your family.",
                "com.galmera.list");
        Product spc = new Product(R.drawable.logo_spc, "Super Private Conversation",
                "Block people you don't like, protect your private information!", "com.galmera.spc");

        // Rows appear in insertion order, so they show as spc, stl, sqd rather than in the order
        // the products are built above.
        _products.add(spc);
        _products.add(stl);

        _products.add(sqd);

    }

    /**
     * 
     * Beans for product information on a android device
     * 
     */
    class Product
    {
        private String _name;
        private String _description;
        private int    _logoResId;

        private String _packageName;

        /**
         * Stores the values as given; no argument is checked for null.
         */
        public Product(int logoResId, String name, String description, String packageName)
        {
            _logoResId = logoResId;
            _name = name;
            _description = description;
            _packageName = packageName;
        }

        /**
         * @return the logoResId
         */
        public int getLogoResId()
        {
            return _logoResId;
        }

        /**
         * @return the name
         */
        public String getName()
        {
            return _name;
        }

        /**
         * @return the description
         */
        public String getDescription()
        {
            return _description;
        }

        /**
         * @return the packageName
         */
        public String getPackageName()
        {
            return _packageName;
        }

    }

    /**
     * Product List Adapter
     * 
     * 
     */

    class ProductAdapter extends BaseAdapter
    {
        private ArrayList<Product> _products = new ArrayList<Product>();
        Context                    _ctx;

        /**
         * Keeps a reference to the passed list, so the field initializer's empty list is discarded
         * and the adapter and the activity share one list.
         */
        public ProductAdapter(Context ctx, ArrayList<Product> products)
        {
            _products = products;
            _ctx = ctx;
        }

        public int getCount()
        {
            return _products.size();
        }

        @Override
        public Object getItem(int pos)
        {
            // Returns the position itself, boxed as an Integer, not the Product at that position.
            return pos;
        }

        @Override
        public long getItemId(int id)
        {
            // The row id is simply the position.
            return id;
        }

        @Override
        public View getView(int pos, View convert, ViewGroup parent)
        {

            // convert is never reused: every call inflates a fresh row and fills the logo, name
            // and description from the Product at pos.
            Product product = _products.get(pos);

            LayoutInflater li = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            RelativeLayout container = (RelativeLayout) li.inflate(R.layout.about_product_row, null);

            ImageView logo = (ImageView) container.findViewById(R.id.product_logo);
            logo.setImageResource(product.getLogoResId());

            TextView title = (TextView) container.findViewById(R.id.product_title);
            title.setText(product.getName());

            TextView description = (TextView) container.findViewById(R.id.product_description);
            description.setText(product.getDescription());

            return container;
        }

    }

}
