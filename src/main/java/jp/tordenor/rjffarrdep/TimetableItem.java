package jp.tordenor.rjffarrdep;

/**
 * One row of a timetable. Fields start empty, so a row without a time cell or logo still reads as
 * "" rather than null.
 */
public class TimetableItem {
    private String schedule = "";
    private String destination = "";
    private String company = "";
    private String flight = "";
    private String status = "";

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
