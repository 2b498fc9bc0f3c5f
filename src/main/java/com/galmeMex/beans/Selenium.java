/*
 * Drives a Chrome browser through a web back office to change table configuration for one casino.
 * One WebDriver, held in the driver field, is shared by all calls. login runs first. goToTables
 * then selects the casino, opens the table list and caches the ids shown there in allTables.
 * setLimits depends on both that open list page and the cached order to find each table's row.
 * endSession quits the browser, results go back only as HTTP statuses with short messages, and
 * fixed sleeps give pages time to load.
 */
package com.galmeMex.beans;

import com.galmeMex.Constants;
import io.github.bonigarcia.wdm.WebDriverManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class Selenium {
    /**
     * Shared browser session. It is null until login gets a browser, and it is reset to null when
     * the browser is quit or found unreachable.
     */
    WebDriver driver;
    /**
     * Table ids in the order the list page shows them; setLimits turns a position in this list
     * into a table row.
     */
    ArrayList<String> allTables = new ArrayList<>();

    /**
     * Reuses an open browser if there is one, then fills in and submits the login form. If the
     * page is still the login URL three seconds later, the credentials count as rejected and the
     * browser is closed.
     */
    public ResponseEntity<?> login(String link, String name, String password) {
        WebDriver webDriver = driverSetup(driver);
        driver = webDriver;
        // driverSetup returns null when the driver manager or Chrome fails to start.
        if (webDriver == null) {
            return new ResponseEntity<>("Window is closed", HttpStatus.GONE);
        }
        webDriver.get(link + "backoffice/login/");
        webDriver.findElement(By.xpath("//*[@id=\"mui-1\"]")).sendKeys(name);
        webDriver.findElement(By.xpath("//*[@id=\"mui-2\"]")).sendKeys(password);
        try {
            TimeUnit.SECONDS.sleep(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            webDriver.findElement(By.xpath("//*[@id=\"root\"]/div/div/form/div[4]/button[2]")).click();
        } catch (NoSuchWindowException e) {
            webDriver.quit();
            driver = null;
            return new ResponseEntity<>("Window is closed1", HttpStatus.GONE);
        }
        try {
            TimeUnit.SECONDS.sleep(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (webDriver.getCurrentUrl().equals(link + "backoffice/login/")) {
            webDriver.quit();
            driver = null;
            return new ResponseEntity<>("Invalid user or password. Try again.", HttpStatus.FORBIDDEN);
        }
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Selects the casino through the header search by taking the first result, then loads the
     * table list page and records its table ids. Any other failure, including having no browser
     * session, gives status 400.
     */
    public ResponseEntity<?> goToTables(String link, String vertical, String casinoId) {
        try {
            WebDriver webDriver = driver;
            webDriver.switchTo().defaultContent();
            webDriver.findElement(By.xpath("//*[@id=\"root\"]/div/div/header/div[2]/div[1]")).click();
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Typing casinoId filters the search dropdown, and its first entry is clicked next.
            webDriver.findElement(By.xpath("/html/body/div[1]/div/div/header/div[2]/div[2]/div/div/div[1]/div/div/input")).sendKeys(casinoId);
            try {
                webDriver.findElement(By.xpath("/html/body/div[1]/div/div/header/div[2]/div[2]/div/div/div[2]/div[1]/div/div[1]/div[2]/div/div/div[1]")).click();
            } catch (NoSuchElementException e) {
                return new ResponseEntity<>(HttpStatus.EXPECTATION_FAILED);
            }
            webDriver.get(link + "backoffice#/ext/admin/system/casinotable/listGameTable.jsp");
            try {
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            allTables = prepareTablesList(webDriver, vertical);
            return new ResponseEntity<>(HttpStatus.OK);
        } catch (Exception e) {
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Writes each config text from tablesToSet into its table. A table is removed from controlMap
     * once its save is submitted, or, when isDoubleCheck is set, once the saved text reads back
     * equal. The returned controlMap therefore holds the tables still not set, including ids
     * absent from allTables, which are skipped.
     */
    public ResponseEntity<?> setLimits(String vertical, HashMap<String, String> tablesToSet, HashMap<String, String> controlMap, String casinoId, String link, boolean isDoubleCheck) {
        try {
            WebDriver webDriver = driver;
            // Refuses to act unless the browser is still on the table list page opened by
            // goToTables, because the row positions were read from that page.
            if (!webDriver.getCurrentUrl().equals(link + "backoffice#/ext/admin/system/casinotable/listGameTable.jsp"))
                return new ResponseEntity<>(HttpStatus.NOT_ACCEPTABLE);
            webDriver.switchTo().defaultContent();
            // The casino shown in the header must contain casinoId, ignoring case, or the caller
            // gets 409.
            if (!webDriver.findElement(By.xpath("/html/body/div[1]/div/div/header/div[2]/div[1]/div[1]/div[1]/div[1]/div/div/div[1]/input")).getAttribute("value").toLowerCase().contains(casinoId.toLowerCase())) {
                return new ResponseEntity<>(HttpStatus.CONFLICT);
            }
            String readyXpath = "";
            // A URL containing "livecasino" selects the UAT table locator, otherwise the PROD one.
            // Any other vertical leaves the locator empty.
            switch (vertical) {
                case "Live":
                    readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.LIVE_TABLE_UAT : Constants.LIVE_TABLE_PROD;
                    break;
                case "RNG":
                    readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.RNG_TABLE_UAT : Constants.RNG_TABLE_PROD;
                    break;
                case "Slots":
                    readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.SLOTS_TABLE_UAT : Constants.SLOTS_TABLE_PROD;
                    break;
            }
            try {
                for (String tableId : tablesToSet.keySet()) {
                    webDriver.switchTo().defaultContent();
                    // Table rows live inside the main iframe, so the frame is re-entered from the
                    // top document before every row lookup.
                    webDriver.switchTo().frame(webDriver.findElement(By.xpath("/html/body/div[1]/div/div/main/iframe")));
                    if (allTables.contains(tableId.trim())) {
                        // Rows are offset by three from the allTables position, so the table at
                        // position 0 is opened via tr[3].
                        webDriver.findElement(By.xpath(readyXpath + "/tbody/tr[" + (allTables.indexOf(tableId.trim()) + 3) + "]/th[2]/a")).click();
                        webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).clear();
                        webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).sendKeys(tablesToSet.get(tableId));
                        // The save button sits in row 22 for Live and in row 21 for RNG and Slots,
                        // and each click comes after a three second pause.
                        switch (vertical) {
                            case "Live":
                                try {
                                    TimeUnit.SECONDS.sleep(3);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                webDriver.findElement(By.xpath("/html/body/p/table/tbody/tr[22]/td/input")).click();
                                break;
                            case "RNG":
                            case "Slots":
                                try {
                                    TimeUnit.SECONDS.sleep(3);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                webDriver.findElement(By.xpath("/html/body/p/table/tbody/tr[21]/td/input")).click();
                                break;
                        }
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Any confirmation alert is accepted before going back to the list.
                        if (isAlertPresent(webDriver)) {
                            Alert alert = webDriver.switchTo().alert();
                            alert.accept();
                        }
                        webDriver.navigate().back();
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Without double check, submitting the form alone counts as success.
                        if (!isDoubleCheck) {
                            controlMap.remove(tableId);
                            continue;
                        }
                        // Re-open the table up to two times and re-submit until the saved config matches
                        boolean isConfirmed = false;
                        // At most two re-reads, each re-submitting on a mismatch. Both sides are
                        // trimmed first, so leading and trailing whitespace never causes a
                        // mismatch.
                        for (int i = 0; i < 2; i++) {
                            webDriver.switchTo().defaultContent();
                            webDriver.switchTo().frame(webDriver.findElement(By.xpath("/html/body/div[1]/div/div/main/iframe")));
                            webDriver.findElement(By.xpath(readyXpath + "/tbody/tr[" + (allTables.indexOf(tableId.trim()) + 3) + "]/th[2]/a")).click();
                            String content = webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).getText();
                            if (content.trim().equals(tablesToSet.get(tableId).trim())) {
                                controlMap.remove(tableId);
                                isConfirmed = true;
                                webDriver.navigate().back();
                                break;
                            } else {
                                webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).clear();
                                webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).sendKeys(tablesToSet.get(tableId));
                                switch (vertical) {
                                    case "Live":
                                        try {
                                            TimeUnit.SECONDS.sleep(3);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        webDriver.findElement(By.xpath("/html/body/p/table/tbody/tr[22]/td/input")).click();
                                        break;
                                    case "RNG":
                                    case "Slots":
                                        try {
                                            TimeUnit.SECONDS.sleep(3);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        webDriver.findElement(By.xpath("/html/body/p/table/tbody/tr[21]/td/input")).click();
                                        break;
                                }
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (isAlertPresent(webDriver)) {
                                    Alert alert = webDriver.switchTo().alert();
                                    alert.accept();
                                }
                                webDriver.navigate().back();
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // After two failed re-reads, one last read decides. A mismatch there
                        // leaves the table in controlMap with no further submit.
                        if (!isConfirmed) {
                            webDriver.switchTo().defaultContent();
                            webDriver.switchTo().frame(webDriver.findElement(By.xpath("/html/body/div[1]/div/div/main/iframe")));
                            webDriver.findElement(By.xpath(readyXpath + "/tbody/tr[" + (allTables.indexOf(tableId.trim()) + 3) + "]/th[2]/a")).click();
                            String content = webDriver.findElement(By.xpath("//*[@id=\"configData\"]")).getText();
                            if (content.trim().equals(tablesToSet.get(tableId).trim())) {
                                controlMap.remove(tableId);
                            }
                            webDriver.navigate().back();
                        }
                    }

                }
                return new ResponseEntity<>(controlMap, HttpStatus.OK);
            } catch (WebDriverException e) {
                if (e.getMessage().contains("no such element")) {
                    System.out.println(e.getMessage());
                    return new ResponseEntity<>("Window is closed3", HttpStatus.GONE);
                } else if (!e.getMessage().contains("chrome not reachable")) {
                    driver = null;
                    System.out.println(e.getMessage());
                    return new ResponseEntity<>("Window is closed2", HttpStatus.GONE);
                } else {
                    driver = null;
                    return new ResponseEntity<>("That's why!", HttpStatus.GONE);
                }
            }
        } catch (NullPointerException | WebDriverException ignored) {
            return new ResponseEntity<>("Window is closed4", HttpStatus.GONE);
        }
    }

    /**
     * Closes the browser if one is open; with no session it still reports 200.
     */
    public ResponseEntity<?> endSession() {
        try {
            WebDriver webDriver = driver;
            webDriver.quit();
            driver = null;
            return new ResponseEntity<>(HttpStatus.OK);
        } catch (NullPointerException ignored) {
            return new ResponseEntity<>(HttpStatus.OK);
        }
    }

    /**
     * Collects the text of the fourth cell of each row in the chosen table after a three second
     * wait, giving table ids in page order. Rows without a fourth cell produce no entry.
     */
    private static ArrayList<String> prepareTablesList(WebDriver webDriver, String vertical) {
        String readyXpath = "";
        switch (vertical) {
            case "Live":
                readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.LIVE_TABLE_UAT + "/tbody/tr/td[4]" : Constants.LIVE_TABLE_PROD + "/tbody/tr/td[4]";
                break;
            case "RNG":
                readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.RNG_TABLE_UAT + "/tbody/tr/td[4]" : Constants.RNG_TABLE_PROD + "/tbody/tr/td[4]";
                break;
            case "Slots":
                readyXpath = webDriver.getCurrentUrl().contains("livecasino") ? Constants.SLOTS_TABLE_UAT + "/tbody/tr/td[4]" : Constants.SLOTS_TABLE_PROD + "/tbody/tr/td[4]";
                break;
        }
        webDriver.switchTo().defaultContent();
        webDriver.switchTo().frame(webDriver.findElement(By.xpath("/html/body/div[1]/div/div/main/iframe")));
        try {
            TimeUnit.SECONDS.sleep(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<WebElement> webElements = webDriver.findElements(By.xpath(readyXpath));
        ArrayList<String> tables = new ArrayList<>();
        for (WebElement webElement : webElements) {
            tables.add(webElement.getText());
        }
        return tables;
    }

    /**
     * Sets up the chromedriver binary, then returns the given driver, or a new ChromeDriver when
     * it is null. Any failure gives null.
     */
    private static WebDriver driverSetup(WebDriver driver) {
        try {
            WebDriverManager.chromedriver().setup();
            return Objects.requireNonNullElseGet(driver, ChromeDriver::new);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * switchTo().alert() throws NoAlertPresentException when no alert is open, and that is turned
     * into false.
     */
    private static boolean isAlertPresent(WebDriver webDriver) {
        try {
            webDriver.switchTo().alert();
            return true;
        } catch (NoAlertPresentException ex) {
            return false;
        }
    }
}
