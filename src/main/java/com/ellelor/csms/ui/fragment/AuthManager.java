/*
 * Maps a tab position and a module type string to the fragment for that tab. The types "INSPECT",
 * "ACCEPT" and "SCORE" each have their own title array, and any other type falls back to a
 * WorkSpaceFragment titled from the ACCEPT array. Most tabs are built once, stored in static
 * fields and returned again on later calls, keeping the arguments set when first made. Report-form
 * tabs and fallback tabs are built new on every call. clearFragment resets five of the cached
 * fields so later calls rebuild those tabs.
 */
package com.ellelor.csms.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.fragment.patrol.PatrolFragment;
import com.ellelor.csms.ui.fragment.record.AcceptanceRecordFragment;
import com.ellelor.csms.ui.fragment.record.PatrolRepairRecordFragment;
import com.ellelor.csms.ui.fragment.record.ScoreCheckRecordFragment;
import com.ellelor.csms.ui.fragment.repair.RepairFragment;
import com.ellelor.csms.ui.fragment.reportforms.ReportFormsFragment;
import com.ellelor.csms.ui.fragment.score.ScoreFragment;
import com.ellelor.csms.ui.fragment.workbench.acceptance.SecurityFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.InspectionFragment;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectActivity;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectFragment;
import com.ellelor.csms.ui.fragment.workbench.unitesign.UnitesignFragment;

public class AuthManager {

    /**
     * Static caches shared by every caller in the process, so a tab fragment outlives the screen
     * that first asked for it.
     */
    private static UnitesignFragment unitesignFragment;
    private static InspectionFragment inspectionFragment;
    private static SecurityFragment securityFragment;
    private static MyselfInspectActivity myselfInspectActivity;
    private static MyselfInspectFragment myselfInspectFragment;
    private static PatrolRepairRecordFragment patrolRepairRecordFragment;
    private static ReportFormsFragment reportFormsFragment;
    private static PatrolFragment patrolFragment;
    private static RepairFragment repairFragment;
    private static AcceptanceRecordFragment acceptanceRecordFragment;
    private static ScoreFragment scoreFragment;
    /**
     * Kept apart from repairFragment so the INSPECT and SCORE repair tabs are separate instances,
     * carrying acceptanceCategory "1" and "2".
     */
    private static RepairFragment scoreRepairFragment;
    private static ScoreCheckRecordFragment scoreCheckRecordFragment;

    /**
     * String ids for the INSPECT tab titles, indexed by tab position 0 to 4.
     */
    public static final int[] TAB_TITLES_inpsect = new int[]{
            R.string.menu_xj, R.string.menu_zg, R.string.menu_ckjl, R.string.menu_lxcz, R.string.menu_tjbb
    };
    /**
     * Six titles, used for ACCEPT positions 0 to 5 and also for types that match no branch.
     */
    public static final int[] TAB_TITLES = new int[]{
            R.string.inspect_text, R.string.menu_ys, R.string.project_sign, R.string.menu_fqys, R.string.menu_ckjl, R.string.menu_tjbb
    };
    /**
     * Titles for SCORE positions 0 to 4, in the same order of tabs as the INSPECT array.
     */
    public static final int[] TAB_TITLES_SCORE = new int[]{
            R.string.menu_pf, R.string.menu_zg, R.string.menu_ckjl, R.string.menu_lxcz, R.string.menu_tjbb
    };

    /**
     * type must not be null, since equals is called on it. The branches index a title array by
     * position, so a position past its end throws ArrayIndexOutOfBoundsException. For INSPECT and
     * SCORE that is 5 or more, for ACCEPT 6 or more.
     */
    public static Fragment getFragment(int position, String type){
        // A bundle is made only when a new fragment is built; a cached fragment keeps its first
        // arguments.
        Fragment fragment = null;
        Bundle bundle = null;
        // The match is exact and case-sensitive, so "inspect" takes the fallback branch.
        if(type.equals("INSPECT")){
            switch (position) {
                case 0:
                    // First call getFragment(0, "INSPECT") builds a PatrolFragment titled with
                    // menu_xj; a second call returns the same object and skips this block.
                    if(patrolFragment==null){
                        patrolFragment = new PatrolFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_inpsect[position]);
                        patrolFragment.setArguments(bundle);
                    }
                    fragment = patrolFragment;
                    break;
                case 1:
                    if(repairFragment==null){
                        repairFragment = new RepairFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_inpsect[position]);
                        // Marks this repair tab as the inspection kind; the SCORE branch puts "2"
                        // for its repair tab.
                        bundle.putString("acceptanceCategory","1");
                        repairFragment.setArguments(bundle);
                    }
                    fragment = repairFragment;
                    break;
                case 2:
                    if(patrolRepairRecordFragment==null){
                        patrolRepairRecordFragment = new PatrolRepairRecordFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_inpsect[position]);
                        patrolRepairRecordFragment.setArguments(bundle);
                    }
                    fragment = patrolRepairRecordFragment;
                    break;
                // Not cached: each call makes a new ReportFormsFragment and overwrites
                // reportFormsFragment, a field all three types share.
                case 4:
                    reportFormsFragment = new ReportFormsFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES_inpsect[position]);
                    // reportType tells the report fragment which module's data it belongs to.
                    bundle.putString("reportType","INSPECT");
                    reportFormsFragment.setArguments(bundle);
                    fragment = reportFormsFragment;
                    break;
                // Reached at position 3, which gets a new WorkSpaceFragment titled menu_lxcz on
                // each call; a negative position throws at the array lookup.
                default:
                    fragment = new WorkSpaceFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES_inpsect[position]);
                    fragment.setArguments(bundle);
                    break;
            }
        }else if(type.equals("ACCEPT")){

            // All six positions 0 to 5 have their own case here, so default is reached only by
            // positions that then throw at the TAB_TITLES lookup.
            switch (position) {
                case 0:
                    if(inspectionFragment==null){
                        inspectionFragment = new InspectionFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES[position]);
                        inspectionFragment.setArguments(bundle);
                    }
                    fragment = inspectionFragment;
                    break;
                case 1:
                    if(securityFragment==null){
                        securityFragment = new SecurityFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES[position]);
                        securityFragment.setArguments(bundle);
                    }
                    fragment = securityFragment;
                    break;
                case 2:
                    if(unitesignFragment==null){
                        unitesignFragment = new UnitesignFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES[position]);
                        unitesignFragment.setArguments(bundle);
                    }
                    fragment = unitesignFragment;
                    break;
                case 3:
                    // Cached like the other ACCEPT tabs and reset by clearFragment.
                    if(null == myselfInspectFragment){
                        myselfInspectFragment = new MyselfInspectFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES[position]);
                        myselfInspectFragment.setArguments(bundle);
                    }
                    fragment = myselfInspectFragment;
                    break;
                case 4:
                    if(null == acceptanceRecordFragment){
                        acceptanceRecordFragment = new AcceptanceRecordFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES[position]);
                        acceptanceRecordFragment.setArguments(bundle);
                    }
                    fragment = acceptanceRecordFragment;
                    break;
                case 5:
                    // Same uncached pattern as the INSPECT report tab, with reportType "ACCEPT"
                    // and the title menu_tjbb from index 5.
                    reportFormsFragment = new ReportFormsFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES[position]);
                    bundle.putString("reportType","ACCEPT");
                    reportFormsFragment.setArguments(bundle);
                    fragment = reportFormsFragment;
                    break;
                default:
                    fragment = new WorkSpaceFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES[position]);
                    fragment.setArguments(bundle);
                    break;
            }
        }else if(type.equals("SCORE")){

            switch (position) {
                case 0:
                    // Cached until the process ends, since clearFragment does not reset
                    // scoreFragment.
                    if(scoreFragment==null){
                        scoreFragment = new ScoreFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_SCORE[position]);
                        scoreFragment.setArguments(bundle);
                    }
                    fragment = scoreFragment;
                    break;
                case 1:
                    if(scoreRepairFragment==null){
                        scoreRepairFragment = new RepairFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_SCORE[position]);
                        // Marks this repair tab as the scoring kind, against "1" for the INSPECT
                        // repair tab.
                        bundle.putString("acceptanceCategory","2");
                        scoreRepairFragment.setArguments(bundle);
                    }
                    fragment = scoreRepairFragment;
                    break;
                case 2:
                    if(scoreCheckRecordFragment==null){
                        scoreCheckRecordFragment = new ScoreCheckRecordFragment();
                        bundle = new Bundle();
                        bundle.putInt("title", TAB_TITLES_SCORE[position]);
                        scoreCheckRecordFragment.setArguments(bundle);
                    }
                    fragment = scoreCheckRecordFragment;
                    break;
                // Rebuilt on every call, reusing the shared reportFormsFragment field with
                // reportType "SCORE".
                case 4:
                    reportFormsFragment = new ReportFormsFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES_SCORE[position]);
                    bundle.putString("reportType","SCORE");
                    reportFormsFragment.setArguments(bundle);
                    fragment = reportFormsFragment;
                    break;
                // Position 3 lands here and gets a new WorkSpaceFragment titled menu_lxcz, as in
                // the INSPECT branch.
                default:
                    fragment = new WorkSpaceFragment();
                    bundle = new Bundle();
                    bundle.putInt("title", TAB_TITLES_SCORE[position]);
                    fragment.setArguments(bundle);
                    break;
            }
        }else{
            // Unknown types index the ACCEPT titles; getFragment(2, "OTHER") gives a new
            // WorkSpaceFragment titled project_sign.
            fragment = new WorkSpaceFragment();
            bundle = new Bundle();
            bundle.putInt("title", TAB_TITLES[position]);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Resets only these five fields; the repair, record and score fragments stay cached and keep
     * their first arguments.
     */
    public static void clearFragment(){
        unitesignFragment = null;
        inspectionFragment = null;
        securityFragment = null;
        myselfInspectFragment = null;
        patrolFragment = null;
    }

}
