/*
 * Holds two marks, each a page plus a section on that page, that bound a stretch of reading.
 * prepareSorting puts the marks in reading order: lower page number first, and on the same page
 * lower section index first. isSecondSection then tells whether a position has reached the second
 * mark, so the sort must run after all four fields are set and before that check.
 */
package com.cyrevel.wisdom.bean;

public class ReadingRepeatPrepareBean {

    private ReadingPageBean firstPage;
    private ReadingPageBean secondPage;

    private ReadingPageSectionBean firstSection;
    private ReadingPageSectionBean secondSection;

    public ReadingPageBean getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(ReadingPageBean firstPage) {
        this.firstPage = firstPage;
    }

    public ReadingPageBean getSecondPage() {
        return secondPage;
    }

    public void setSecondPage(ReadingPageBean secondPage) {
        this.secondPage = secondPage;
    }

    public ReadingPageSectionBean getFirstSection() {
        return firstSection;
    }

    public void setFirstSection(ReadingPageSectionBean firstSection) {
        this.firstSection = firstSection;
    }

    public ReadingPageSectionBean getSecondSection() {
        return secondSection;
    }

    public void setSecondSection(ReadingPageSectionBean secondSection) {
        this.secondSection = secondSection;
    }

    /**
     * Swaps page and section together, so each section stays paired with its own page. For
     * example, marks (page 5, section 2) and (page 3, section 7) become (3, 7) and (5, 2). On the
     * same page the sections swap only if the first index is higher, so equal indexes keep their
     * order.
     */
    public void prepareSorting() {
        if (firstPage.getPageNumber() < secondPage.getPageNumber()) {
            return;
        } else if (firstPage.getPageNumber() > secondPage.getPageNumber()) {
            ReadingPageBean temp = firstPage;
            firstPage = secondPage;
            secondPage = temp;

            ReadingPageSectionBean tempSection = firstSection;
            firstSection = secondSection;
            secondSection = tempSection;
        } else if (firstSection.getIndex() > secondSection.getIndex()) {
            if (firstSection.getIndex() > secondSection.getIndex()) {
                ReadingPageSectionBean tempSection = firstSection;
                firstSection = secondSection;
                secondSection = tempSection;
            }
        }
    }

    /**
     * True when the given section is at or after the second mark. A page numbered below secondPage
     * always gives false, and a page numbered above it always gives true. On the same page only the
     * section indexes are compared.
     */
    public boolean isSecondSection(ReadingPageBean pageBean, ReadingPageSectionBean sectionBean) {
        if (pageBean.getPageNumber() < secondPage.getPageNumber()) {
            return false;
        } else if (pageBean.getPageNumber() > secondPage.getPageNumber()) {
            return true;
        } else {
            return sectionBean.getIndex() >= secondSection.getIndex();
        }
    }
}
