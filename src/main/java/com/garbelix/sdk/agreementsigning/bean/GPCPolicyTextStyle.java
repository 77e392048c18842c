/*
 * Describes a text style as bold and italic flags plus a color string. The constructor sets all
 * three, and the setters can change them later.
 */
package com.garbelix.sdk.agreementsigning.bean;

public class GPCPolicyTextStyle {
    public boolean bold;
    public boolean italic;
    public String color;

    /**
     * There is no no-argument constructor, so every style must be created with all three values.
     * The color is stored as given, without parsing or checking.
     */
    public GPCPolicyTextStyle(boolean bold, boolean italic, String color) {
        this.bold = bold;
        this.italic = italic;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    @Override
    public String toString() {
        return "GPCPolicyTextStyle{" +
                "bold=" + bold +
                ", italic=" + italic +
                ", color='" + color + '\'' +
                '}';
    }
}
