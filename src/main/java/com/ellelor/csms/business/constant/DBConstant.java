/*
 * Holds database table names as string constants in a nested interface, so data-access code refers
 * to tables through these fields rather than typing the names as literals.
 */
package com.ellelor.csms.business.constant;

/**
 * 描述：数据
 */
public interface DBConstant {

    /**
     * Fields declared in an interface are implicitly public static final, so each entry here is a
     * compile-time constant reachable as DBConstant.TableName.X.
     */
    interface TableName {
        //企业列表
        String TB_COMPANY = "tb_company";
        //工种列表
        String TB_TEAM = "tb_team";
        //项目部区域
        String TB_PROJECTREGION = "tb_projectregion";
        //下单人员
        String TB_ORDERUSER = "tb_orderuser";
        //签字人员
        String TB_SIGNUSER = "tb_signuser";
        //工务验收记录
        String TB_ACCEPTANCE_INFO = "tb_acceptance_info";
        //离线评分
        String TB_OFFLINE_SCOREINFO = "tb_offline_scoreinfo";
        //离线检查
        String TB_OFFLINE_CHECKINFO = "tb_offline_checkinfo";
        //离线检查班组
        String TB_OFFLINE_CHECKTEAM = "tb_offline_team";
        //离线隐患
        String TB_OFFLINE_REPAIRPROBLEM = "tb_offline_repairproblem";
        //离线整改班组
        String TB_OFFLINE_REPAIRTEAM = "tb_offline_repairteam";
        //离线检查项目树
        String TB_OFFLINE_PROJECTTREE = "tb_offline_projecttree";
        //离线检查内容
        String TB_OFFLINE_CHECKCONTENT = "TB_OFFLINE_CHECKCONTENT";
        //离线下单人员
        String TB_OFFLINE_ASSGININFO = "tb_offline_assgininfo";
        //离线工务检查任务
        String TB_OFFLINE_ACCEPTANCE = "tb_offline_acceptance";
        //外务验收细项内容
        String TB_OFFLINE_ACCEPTANCE_LIST = "tb_offline_acceptance_list";
        //离线隐患整改项目
        String TB_oFFLINE_REPAIRINFO = "tb_offline_repairinfo";
    }
}
