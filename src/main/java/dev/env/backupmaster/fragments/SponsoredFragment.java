/*
 * Builds a screen with a native ad, three image buttons that open web links, a text view with
 * clickable links, and a plus-one button. onCreateView inflates the data binding, loads the ad and
 * wires the listeners. onResume then initializes the plus-one button through the same binding, so
 * onCreateView must have run before it.
 */
package dev.env.backupmaster.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;

import dev.env.backupmaster.R;
import dev.env.backupmaster.databinding.FragmentSponsoredBinding;
import dev.env.backupmaster.utils.Utils;

/**
 * Fragment showing a sponsored ad and social links.
 */
public class SponsoredFragment extends Fragment {

    private static final int PLUS_ONE_REQUEST_CODE = 0;
    /**
     * Set in onCreateView and read again in onResume.
     */
    FragmentSponsoredBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the fragment manager adds the returned
        // root to the container itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()),
                R.layout.fragment_sponsored, null, false);
        new Utils(getActivity()).Analytics(getString(R.string.nav_title_about));
        View v = binding.getRoot();

        // The two addTestDevice calls make those devices receive test ads; every other device gets
        // live ads from this same request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("5E2B6B5EEAA40830E132E6D87C9FE84C").addTestDevice("4BDA1B202DA3A596EB0C5A56B8152EC3").build();
        binding.nativeAdViewScan.loadAd(adRequest);

        // Each of the three images opens its string resource as an ACTION_VIEW URI, so the app
        // that handles that scheme shows it.
        binding.imgFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.faceook_url));
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(linkIntent);
            }
        });

        binding.imgTwt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.twitter_url));
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(linkIntent);
            }
        });

        binding.imgUtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.youtube_url));
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(linkIntent);
            }
        });

        // Without LinkMovementMethod, the links in this text would be drawn but would not respond
        // to taps.
        binding.linkappsource.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button is initialized again on every resume, using the link from lbl_gplusone and
        // request code 0.
        if (binding.plusOneButton != null) {
            String link = getString(R.string.lbl_gplusone);
            binding.plusOneButton.initialize(link, PLUS_ONE_REQUEST_CODE);

        }
    }
}
