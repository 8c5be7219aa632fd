/*
 * Carries one verse as a surah number, an ayah number and its text in Arabic plus eleven other
 * renderings, each in its own String field. Every field is read and written only through its
 * matching getter and setter, with no validation. Nothing ties the texts to each other or to the
 * two numbers, so a caller may fill any subset of languages. toString gathers all fourteen fields
 * into one line for display or logging.
 */
package com.tornevex.hakimiapps.models.quran;

public class Verses {


    /**
     * Returns 0 until set, because the int field keeps the Java default and no constructor is
     * declared. The same holds for the ayah number, so 0 here can mean either a real value or one
     * that was never filled in.
     */
    public int getSurahNumber() {
        return surahNumber;
    }

    public void setSurahNumber(int surahNumber) {
        this.surahNumber = surahNumber;
    }

    public int getAyahNumber() {
        return ayahNumber;
    }

    public void setAyahNumber(int ayahNumber) {
        this.ayahNumber = ayahNumber;
    }

    /**
     * Each text getter returns null for a language whose setter was never called, so a caller
     * reading a language that was not filled gets null rather than an empty string.
     */
    public String getArabicContent() {
        return arabicContent;
    }

    public void setArabicContent(String arabicContent) {
        this.arabicContent = arabicContent;
    }

    public String getEnglishContent() {
        return englishContent;
    }

    public void setEnglishContent(String englishContent) {
        this.englishContent = englishContent;
    }

    public String getFrenchContent() {
        return frenchContent;
    }

    public void setFrenchContent(String frenchContent) {
        this.frenchContent = frenchContent;
    }

    public String getTurkishContent() {
        return turkishContent;
    }

    public void setTurkishContent(String turkishContent) {
        this.turkishContent = turkishContent;
    }

    public String getUrduContent() {
        return urduContent;
    }

    public void setUrduContent(String urduContent) {
        this.urduContent = urduContent;
    }

    public String getPersianContent() {
        return persianContent;
    }

    public void setPersianContent(String persianContent) {
        this.persianContent = persianContent;
    }

    public String getMalayContent() {
        return malayContent;
    }

    public void setMalayContent(String malayContent) {
        this.malayContent = malayContent;
    }

    public String getIndonesianContent() {
        return indonesianContent;
    }

    public void setIndonesianContent(String indonesianContent) {
        this.indonesianContent = indonesianContent;
    }

    public String getDutchContent() {
        return dutchContent;
    }

    public void setDutchContent(String dutchContent) {
        this.dutchContent = dutchContent;
    }

    public String getNorwegianContent() {
        return norwegianContent;
    }

    public void setNorwegianContent(String norwegianContent) {
        this.norwegianContent = norwegianContent;
    }

    public String getSwedishContent() {
        return swedishContent;
    }

    public void setSwedishContent(String swedishContent) {
        this.swedishContent = swedishContent;
    }

    /**
     * Stored and returned exactly like the other twelve texts, with no link to the Arabic content.
     */
    public String getPhoneticContent() {
        return phoneticContent;
    }

    public void setPhoneticContent(String phoneticContent) {
        this.phoneticContent = phoneticContent;
    }

    /**
     * The fields are declared after the accessors. The implicit no-argument constructor leaves
     * both numbers at 0 and all twelve texts at null.
     */
    private int surahNumber;
    private int ayahNumber;
    private String arabicContent;
    private String englishContent;
    private String frenchContent;
    private String turkishContent;
    private String urduContent;
    private String persianContent;
    private String malayContent;
    private String indonesianContent;
    private String dutchContent;
    private String norwegianContent;
    private String swedishContent;
    private String phoneticContent;

    @Override
    public String toString() {
        // Puts each text between single quotes even when it is null, because string concatenation
        // turns null into the word null. For example, a verse with only surah 1 and ayah 2 set
        // prints surahNumber=1, ayahNumber=2, arabicContent='null' and so on. An empty text prints
        // as '', but a text that is literally the word null looks the same as an unset one.
        return "Verses{" +
                "surahNumber=" + surahNumber +
                ", ayahNumber=" + ayahNumber +
                ", arabicContent='" + arabicContent + '\'' +
                ", englishContent='" + englishContent + '\'' +
                ", frenchContent='" + frenchContent + '\'' +
                ", turkishContent='" + turkishContent + '\'' +
                ", urduContent='" + urduContent + '\'' +
                ", persianContent='" + persianContent + '\'' +
                ", malayContent='" + malayContent + '\'' +
                ", indonesianContent='" + indonesianContent + '\'' +
                ", dutchContent='" + dutchContent + '\'' +
                ", norwegianContent='" + norwegianContent + '\'' +
                ", swedishContent='" + swedishContent + '\'' +
                ", phoneticContent='" + phoneticContent + '\'' +
                '}';
    }
}
