package com.cytavel.magiccube.model.contractmodel;

/**
 * The exposure action of a node: the report sent when it is shown.
 */
public class ExposeModel {

    private ReportModel report;

    public ReportModel getReport() {
        return report;
    }

    public void setReport(ReportModel report) {
        this.report = report;
    }
}
