package com.callevel.neokapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.button.MaterialButton;
import com.callevel.neokapp.R;

/**
 * Generic message screen that takes its image name, title, description and button label from the
 * arguments. The button goes back, or opens the home screen (AppFragment) when there is nothing
 * to go back to.
 */
public class NoItemFragment extends Fragment {

    ImageView iv_message_image_no_item_fragment;
    TextView tv_message_title_no_item_fragment;
    TextView tv_message_description_no_item_fragment;
    MaterialButton btn_retry_no_item_fragment;
    String theOldTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_no_item, container, false);

        // Every caller is expected to supply theTitle and the four message keys.
        theOldTitle = getArguments().getString("theTitle"); /*theOldTitle is set by the previous fragment*/
        String messageImage = getArguments().getString("messageImage");
        String messageTitle = getArguments().getString("messageTitle");
        String messageDescription = getArguments().getString("messageDescription");
        String messageButton = getArguments().getString("messageButton");

        iv_message_image_no_item_fragment = view.findViewById(R.id.iv_message_image_no_item_fragment);
        tv_message_title_no_item_fragment = view.findViewById(R.id.tv_message_title_no_item_fragment);
        tv_message_description_no_item_fragment = view.findViewById(R.id.tv_message_description_no_item_fragment);
        btn_retry_no_item_fragment = view.findViewById(R.id.btn_retry_no_item_fragment); btn_retry_no_item_fragment.setText(messageButton);

        // Known names map to drawables. Any other name falls back to img_no_data_found, so
        // messageImage must be present because it is compared with equals.
        if (messageImage.equals("img_no_internet_satellite")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_no_internet_satellite);
        } else if (messageImage.equals("img_no_data_found")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_no_data_found);
        } else if (messageImage.equals("img_no_data_found_2")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_no_data_found_2);
        } else if (messageImage.equals("img_error")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_error);
        } else if (messageImage.equals("img_warning")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_warning);
        } else if (messageImage.equals("img_ok")) {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_ok);
        } else {
            iv_message_image_no_item_fragment.setImageResource(R.drawable.img_no_data_found);
        }

        tv_message_title_no_item_fragment.setText(messageTitle);
        tv_message_description_no_item_fragment.setText(messageDescription);

        btn_retry_no_item_fragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When there is history, the top entry is popped at once and the screen below it
                // returns. This screen came in without a back stack entry, so the pop alone would
                // leave it in the container under that screen: it is removed too.
                if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                    Log.i("MyTag", "Popping backstack");
                    getParentFragmentManager().popBackStackImmediate();     //Popping backstack
                    getParentFragmentManager().beginTransaction().remove(NoItemFragment.this).commit();
                } else {
                    Log.i("MyTag", "Nothing on backstack, calling super");

                    /*Nothing to go back to, so open the home fragment*/
                    FragmentManager fragmentManager = getParentFragmentManager();
                    Fragment newFragment = new AppFragment();
                    Bundle bundle_getPreviousFragment = new Bundle();
                    bundle_getPreviousFragment.putString("theTitle", theOldTitle);
                    bundle_getPreviousFragment.putString("theKeywords", "");
                    newFragment.setArguments(bundle_getPreviousFragment);
                    // The caller's title is carried over to the home screen. The transaction is
                    // added to the back stack, so Back from home comes back to this message.
                    fragmentManager.beginTransaction().replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
                }

            }
        });


        return view;
    }
}
