/*
 * Declares four callbacks an implementer supplies: two take one code string, one takes a
 * SchoolBean and a ClassActiveCodeBean list, and one takes nothing.
 */
package com.cyrevel.wisdom.im;

import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.bean.SchoolBean;

import java.util.ArrayList;

public interface ClassManageControlListener {
    void openSchoolChooseFragment(String cityCode);

    void openRegionAreaFragment(String countyCode);

    void openGradeClassDisplineChooseFragment(SchoolBean schoolData, ArrayList<ClassActiveCodeBean> mClassActiveCodeList);

    void popBackStackToCMFragment();
}
