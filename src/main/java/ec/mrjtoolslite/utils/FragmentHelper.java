package ec.mrjtoolslite.utils;

/**
 * The fragment tag behind the id a fragment reports through IFragmentActivity.onFragmentShow: the
 * same (interned) text as that fragment's TAG field.
 */
public class FragmentHelper {
    public static String getTag(int fragmentId) {
        switch (fragmentId) {
            case 1: return "DeviceListFragment";
            case 2: return "DeviceDetailFragment";
            case 3: return "DeviceConfigFragment";
            case 4: return "SelecthHeightFragment";
            case 5: return "LoginFragment";
            case 6: return "RegFragment";
            case 7: return "ForgetPasswordFragment";
            case 8: return "ChoiceLanguageFragment";
            case 9: return "M6HeightFragment";
            default: return null;
        }
    }
}
