/*
 * Reads a vCard file whose path arrives as an intent extra and shows each card as a two-line row:
 * the name above the phone numbers. onCreate does all the work. It sets up the toolbar with a
 * white back arrow, parses the whole file with ez-vcard into a list of maps keyed "name" and
 * "number", and binds that list to a SimpleAdapter. It then loads a banner ad and hides it when
 * the purchase preference is 1. The options menu leads back, to settings, or to the purchase
 * screen.
 */
package dev.env.backupmaster;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.databinding.ActivityViewContactsBinding;
import dev.env.backupmaster.utils.LogUtils;
import dev.env.backupmaster.utils.Utils;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the contacts of a .vcf backup, one row per vCard with its name and phone numbers. The
 * file's path comes in the intent.
 */
public class ViewContactsActivity extends AppCompatActivity {
    ActivityViewContactsBinding binding;
    /**
     * Holds one map per vCard, in file order; the keys "name" and "number" match the from-array
     * given to the SimpleAdapter.
     */
    ArrayList<HashMap<String, String>> arr_contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_contacts);

        setSupportActionBar(binding.toolBar.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // SRC_ATOP keeps the arrow's shape and replaces its colour with white.
        final Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        binding.toolBar.tvTitle.setText(getResources().getString(R.string.lbl_contacts));

        // Without extras nothing is parsed and the list gets no adapter, but the ad code below
        // still runs.
        if (getIntent().getExtras() != null) {
            String vcf_url = getIntent().getExtras().getString("extra_contacts_vcf_url");
            LogUtils.i("ViewContactsActivity vcf_url " + vcf_url);
            try {
                arr_contacts = new ArrayList<>();
                // Parses every vCard in the file at once; a read error jumps to the catch, and the
                // list view is left without an adapter.
                List<VCard> vcards = Ezvcard.parse(new File(vcf_url)).all();
                for (VCard vcard : vcards) {
                    HashMap<String, String> contact = new HashMap<>();
                    // A card without a formatted name shows the unknown-contact string instead.
                    contact.put("name", vcard.getFormattedName() != null ? vcard.getFormattedName().getValue() : getString(R.string.str_unknown));
                    String numbers = "";
                    for (Telephone telephone : vcard.getTelephoneNumbers()) {
                        // Puts ", " only between entries: for numbers A and B, the first pass
                        // gives "A" and the second appends ", B", making "A, B". A card with no
                        // numbers gets "".
                        numbers += (numbers.equals("") ? "" : ", ") + telephone.getText();
                    }
                    contact.put("number", numbers);
                    arr_contacts.add(contact);
                }

                binding.lvContacts.setAdapter(new SimpleAdapter(this, arr_contacts, android.R.layout.simple_list_item_2,
                        new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C")
                .addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3")
                .build();
        binding.adView1.loadAd(adRequest);
        // The ad is requested first and hidden afterwards when the stored purchase flag is 1, the
        // value PurchaseDialog writes on success.
        if (Utils.getInstance(this).getInt("pref_purchase") == 1) {
            binding.adView1.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_inner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every listed case counts as handled; other items go to the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // With FLAG_ACTIVITY_CLEAR_TOP, if settings is already in the task, the activities
                // above it are finished instead of another copy being stacked on top.
                startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case R.id.action_remove_ads:
                startActivity(new Intent(this, PurchaseDialog.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }
}
