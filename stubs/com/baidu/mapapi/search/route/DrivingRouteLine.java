// Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route's steps and length.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/**
 * Built directly from a step list and a length; each step holds an entry node and its instruction
 * text.
 */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    public DrivingRouteLine(List<DrivingStep> steps, int distance) {
        super(steps, distance);
    }

    public static class DrivingStep extends RouteStep {
        private final RouteNode entrace;
        private final String instructions;

        public DrivingStep(RouteNode entrace, String instructions) {
            this.entrace = entrace;
            this.instructions = instructions;
        }

        public RouteNode getEntrace() {
            return entrace;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
