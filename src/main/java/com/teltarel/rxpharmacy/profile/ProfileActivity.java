/*
 * Hosts the account screen in the activity_profile layout, titling the shared toolbar and giving
 * it a back arrow. The arrow closes the activity with finish.
 */
package com.teltarel.rxpharmacy.profile;

import android.os.Bundle;
import android.view.View;

import com.teltarel.rxpharmacy.common.BaseActivity;
import com.rxwikiplus.a6626536441.R;

/**
 * Activity showing the account screen.
 */
public class ProfileActivity extends BaseActivity {

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_profile;
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setToolbarTitle(R.string.my_account_title);
      // The toolbar comes from BaseActivity, so this must follow super.onCreate, which sets it up.
      toolbar.setNavigationIcon(R.drawable.vector_icon_back_arrow_white);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(final View v) {
            ProfileActivity.this.finish();
         }
      });
   }
}
