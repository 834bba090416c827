/*
 * Generates an ORMLite table configuration file for the offline entity classes, and is run on its
 * own through main rather than from app code. The classes array lists the entities to describe,
 * and main hands that array to the inherited writeConfigFile, which writes the result to
 * ormlite_config.txt. An entity left out of the array gets no entry in that file, so adding a
 * table means adding its class here and running main again.
 */
package com.ellelor.csms.business.base.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceListInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.AcceptanceSaveInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.CompanyInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SafetyAcceptInfo;
import com.ellelor.csms.model.entity.offline.safetyaccept.SignUser;
import com.ellelor.csms.model.entity.offline.safetyaccept.TeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.AssignLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckContent;
import com.ellelor.csms.model.entity.offline.safetycheck.CheckTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectRegion;
import com.ellelor.csms.model.entity.offline.safetycheck.ProjectTree;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairLocalInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.RepairTeamInfo;
import com.ellelor.csms.model.entity.offline.safetycheck.SafetyCheckLocalInfo;
import com.ellelor.csms.model.entity.offline.safetyscore.OrderUser;
import com.ellelor.csms.model.entity.offline.safetyscore.SafetyScoreLocalInfo;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * The order here sets the order of the table entries in the generated file. Keep each class
	 * listed only once so it is described once.
	 */
	static final Class<?>[] classes = new Class[] {
		SafetyAcceptInfo.class,
		SignUser.class,
		CompanyInfo.class,
		TeamInfo.class,
		AcceptanceSaveInfo.class,
		AcceptanceListInfo.class,
		SafetyCheckLocalInfo.class,
		CheckContent.class,
		CheckTeamInfo.class,
		RepairTeamInfo.class,
		RepairLocalInfo.class,
		AssignLocalInfo.class,
		ProjectTree.class,
		SafetyScoreLocalInfo.class,
		OrderUser.class,
		ProjectRegion.class
	};

	/**
	 * 生成表关系文件
	 */
	public static void main(String[] args) throws SQLException, IOException {
		// The bare file name is written into a raw resource folder that the library looks up from
		// the current working directory, so main must be run from inside the project tree.
		writeConfigFile("ormlite_config.txt", classes);
	}

}
