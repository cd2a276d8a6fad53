/*
 * Holds three per-category counts of unviewed messages as primitive ints behind plain accessors;
 * each reads 0 when unset and nothing rejects a negative value.
 */
package com.privono.teacher.bean.response;

/**
 * 消息数量实体类
 *
 */
public class RespMsgNum {
    private int curriculaNoLookNum;     //教学未查看数量
    private int examNoLookNum;          //教务未查看数量
    private int transactionNoLookNum;   //事务未查看数量

    public int getCurriculaNoLookNum() {
        return curriculaNoLookNum;
    }

    /**
     * Setters store values as given and no total is kept, so a combined count must be summed from
     * all three getters.
     */
    public void setCurriculaNoLookNum(int curriculaNoLookNum) {
        this.curriculaNoLookNum = curriculaNoLookNum;
    }

    public int getExamNoLookNum() {
        return examNoLookNum;
    }

    public void setExamNoLookNum(int examNoLookNum) {
        this.examNoLookNum = examNoLookNum;
    }

    public int getTransactionNoLookNum() {
        return transactionNoLookNum;
    }

    public void setTransactionNoLookNum(int transactionNoLookNum) {
        this.transactionNoLookNum = transactionNoLookNum;
    }


}
