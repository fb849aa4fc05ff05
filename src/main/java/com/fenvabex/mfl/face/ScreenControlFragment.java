/*
 * Base of the SDK's capture screen fragments (VideoPhotoLivenessFragment): a support fragment,
 * which MFLView puts into its container through the activity's fragment manager.
 */
package com.fenvabex.mfl.face;

import androidx.fragment.app.Fragment;

public class ScreenControlFragment extends Fragment {
}
