/*
 * Per-day record data: lists of timestamped glucose, insulin, dose, step, heat and sugar entries,
 * one string value for each of those kinds, and step and heat goals.
 */
package com.fenrarex.diabetes.model.record;

import java.io.Serializable;
import java.util.List;

/**
 * 每日简单记录
 */
public class RecordDay implements Serializable {

    public List<GlycemicItem> glycemic_list; //血糖
    public List<InjectionItem> injection_list; //胰岛素
    public List<DoseItem> dose_list; //孕糖酸锌
    public List<StepItem> step_list;
    public List<HeatItem> heat_list;
    public List<SugarItem> sugar_list; // 糖量
    public int step_goal;
    public int heat_goal;

    public String injection;
    public String dose;
    public String step;
    public String heat;
    public String sugar;
    public String glycemic;

    /**
     * Unlike the other item types, DoseItem is an inner, non-static class, so each instance holds
     * a reference to an enclosing RecordDay and cannot be created without one.
     */
    public class DoseItem implements Serializable {
        public String record_time;
    }

    public static class GlycemicItem implements Serializable {
        public float glycemic;
        public String record_time;
        public int index;

        /**
         * Prints all three fields, which is useful when logging readings.
         */
        @Override
        public String toString() {
            return "GlycemicItem{" +
                    "glycemic=" + glycemic +
                    ", record_time='" + record_time + '\'' +
                    ", index=" + index +
                    '}';
        }
    }

    public static class InjectionItem implements Serializable {
        public String record_time;
        public String injection;
    }

    public static class HeatItem implements Serializable {
        public String record_time;
        public int heat;
    }

    public static class SugarItem implements Serializable {
        public String record_time;
        public String sugar;
    }

    public static class StepItem implements Serializable {
        public String record_time;
        public int step;
    }
}
