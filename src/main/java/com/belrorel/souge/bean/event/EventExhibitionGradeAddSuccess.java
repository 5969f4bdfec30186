/*
 * Carries one ExhibitionGrade, which is null when the no-arg constructor is used.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.exhibition.ExhibitionGrade;

/**
 * 展览等级添加成功事件
 */
public class EventExhibitionGradeAddSuccess {

    public ExhibitionGrade grade;

    public EventExhibitionGradeAddSuccess() {
    }

    public EventExhibitionGradeAddSuccess(ExhibitionGrade grade) {
        this.grade = grade;
    }
}
