/*
 * Holds integer identifiers for animator and motion-spec resources as public static final int
 * fields, with no methods or instance state. The values rise by one in declaration order, from
 * 2130837504 up to 2130837523, so every name maps to a distinct number. All but the last four are
 * compile-time constants, which the compiler copies into the code that reads them.
 */
package app.resources.ids;

public final class AnimatorRes
{
    public static final int design_appbar_state_list_animator = 2130837504;

    public static final int design_fab_hide_motion_spec = 2130837505;
    public static final int design_fab_show_motion_spec = 2130837506;

    public static final int linear_indeterminate_line1_head_interpolator = 2130837507;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837508;
    public static final int linear_indeterminate_line2_head_interpolator = 2130837509;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837510;

    public static final int mtrl_btn_state_list_anim               = 2130837511;
    public static final int mtrl_btn_unelevated_state_list_anim    = 2130837512;

    public static final int mtrl_card_state_list_anim              = 2130837513;

    public static final int mtrl_chip_state_list_anim              = 2130837514;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837515;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec   = 2130837516;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837517;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837518;
    public static final int mtrl_extended_fab_state_list_animator  = 2130837519;
    /**
     * Blank final fields like this one get their only value in the static block below. Java
     * rejects the class if any of the four is left unassigned there or assigned twice.
     */
    public static final int mtrl_fab_hide_motion_spec;
    public static final int mtrl_fab_show_motion_spec;
    public static final int mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // These continue the sequence after mtrl_extended_fab_state_list_animator at 2130837519,
        // so the four values take 2130837520 through 2130837523 in field order.
        mtrl_fab_hide_motion_spec = 2130837520;
        mtrl_fab_show_motion_spec = 2130837521;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837522;
        mtrl_fab_transformation_sheet_expand_spec = 2130837523;
    }

}
