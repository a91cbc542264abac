/*
 * Turns the first sheet of an .xls workbook into a sequence of DynaBeans, one per row.
 * processExcelFile reads the header row for property names and the row under it for each column's
 * type, builds a BasicDynaClass, and positions a row iterator past the header. Each hasNext call
 * then fills a fresh bean from the next row by column position, and get, getAsInteger and
 * getAsString read from that bean, so hasNext must return true before any getter is called.
 */
package javax.util.readers.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ExcelReader {

    static final Logger log = Logger.getLogger(ExcelReader.class.getName());
    /**
     * Built once from the header row; every bean made in hasNext shares its property names and
     * types.
     */
    private BasicDynaClass dynaClass;
    private Iterator<Row> rowIterator;
    /**
     * The current row's values; null until the first hasNext, when the getters would throw
     * NullPointerException.
     */
    private DynaBean bean;

    /**
     * The stream opened here is closed by processExcelFile once the workbook is loaded.
     */
    public ExcelReader(String fileName) throws FileNotFoundException, IOException {
        FileInputStream excelFile = new FileInputStream(new File(fileName));
        processExcelFile(excelFile);
    }

    /**
     * The given stream is closed by processExcelFile, so the caller must not use it afterwards.
     */
    public ExcelReader(InputStream file) throws FileNotFoundException, IOException {
        processExcelFile(file);
    }

    private void processExcelFile(InputStream file) throws FileNotFoundException, IOException {
        try {
            HSSFWorkbook workbook = new HSSFWorkbook(file);
            HSSFSheet sheet = workbook.getSheetAt(0);
            // Row 0 must exist; the string values of its cells become the property names.
            Iterator<Cell> cellRowNamesIterator = sheet.getRow(0).cellIterator();

            // the first data row determines the type of each column
            HSSFRow row = sheet.getRow(1);
            List<DynaProperty> dynaProperties = new LinkedList<>();
            while (cellRowNamesIterator.hasNext()) {

                Cell cellName = cellRowNamesIterator.next();
                // When there is no row 1, or it has no cell under this header, the column is typed
                // as String.
                Cell cellType = row == null ? null : row.getCell(cellName.getColumnIndex());

                log.log(Level.FINE, "{0}-{1}", new Object[]{cellName.getColumnIndex(), cellName.getStringCellValue()});

                if (cellType == null) {
                    dynaProperties.add(new DynaProperty(cellName.getStringCellValue(), String.class));
                    log.log(Level.FINE, "(Blank) ,");
                    continue;
                }
                switch (cellType.getCellType()) {

                    case Cell.CELL_TYPE_NUMERIC: {
                        dynaProperties.add(new DynaProperty(cellName.getStringCellValue(), Double.class));
                        log.log(Level.FINE, "(Numeric) ,");
                        break;
                    }
                    case Cell.CELL_TYPE_STRING: {
                        dynaProperties.add(new DynaProperty(cellName.getStringCellValue(), String.class));
                        log.log(Level.FINE, "(String) ,");
                        break;
                    }
                    case Cell.CELL_TYPE_FORMULA:
                    case Cell.CELL_TYPE_ERROR:
                    case Cell.CELL_TYPE_BLANK: {
                        dynaProperties.add(new DynaProperty(cellName.getStringCellValue(), String.class));
                        log.log(Level.FINE, "(Blank) ,");
                        break;
                    }
                    case Cell.CELL_TYPE_BOOLEAN: {
                        dynaProperties.add(new DynaProperty(cellName.getStringCellValue(), Boolean.class));
                        log.log(Level.FINE, "(Boolean) ,");
                        break;
                    }

                }

            }
            // Each header cell adds one property, so a gap in the header row shifts the later
            // properties and the positional read in hasNext can pair a cell with the wrong column.
            dynaClass = new BasicDynaClass("JavaBean", null, dynaProperties.toArray(new DynaProperty[]{}));

            // The iterator starts at row 0, so after skipping the header, row 1, which set the
            // types, is still returned by hasNext as data.
            rowIterator = sheet.iterator();
            // skip the header row
            rowIterator.next();

        } finally {
            // The workbook is fully in memory by now, so closing here does not affect later reads;
            // it also runs when parsing fails.
            file.close();
        }

    }

    /**
     * Avança uma linha do relatorio
     *
     * @return true se uma linha foi lida
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public boolean hasNext() throws IllegalAccessException, InstantiationException {

       
        if (rowIterator.hasNext()) {
            bean = dynaClass.newInstance();
            
            Row row = rowIterator.next();
            for (int i = 0; i < dynaClass.getDynaProperties().length; i++) {
                DynaProperty dynaProperty = dynaClass.getDynaProperties()[i];
                // Cell i is read for property i, so values land by position, not by header name.
                Cell cell = row.getCell(i);
                if (cell == null) {
                    bean.set(dynaProperty.getName(), null);
                } else if (dynaProperty.getType().equals(String.class)) {
                    
                    // String columns take the cell's toString text, whatever the cell's own type
                    // is.
                    bean.set(dynaProperty.getName(), cell.toString());
                } else if (dynaProperty.getType().equals(Double.class)) {
                    bean.set(dynaProperty.getName(), cell.getNumericCellValue());
                } else if (dynaProperty.getType().equals(Boolean.class)) {
                    bean.set(dynaProperty.getName(), cell.getBooleanCellValue());

                }
            }

            return true;
        }

        // Once rows run out, the last bean stays in place, so the getters keep returning the final
        // row's values.
        return false;
    }

    public Object get(String columnName) {
        return bean.get(columnName);
    }

    public Integer getAsInteger(String columnName) {
        return getAsInteger(columnName, null);
    }

    /**
     * Null or empty values give defaultValue; otherwise the text is cut at the decimal point, so
     * "12.7" becomes 12 and "-3.9" becomes -3, truncating toward zero.
     */
    public Integer getAsInteger(String columnName, Integer defaultValue) {
        if (bean.get(columnName) == null || bean.get(columnName).toString().isEmpty()) {
            return defaultValue;
        }

        // discard any decimal part; a large double's text such as "1.0E7" is written out first
        String stringValue = new BigDecimal(bean.get(columnName).toString()).toPlainString().split("\\.")[0];

        // Text that is not a number, such as "abc" in a String column, makes the BigDecimal step
        // throw NumberFormatException; a value past int range throws it here.
        return Integer.valueOf(stringValue);

    }

    /**
     * Returns the stored value's toString, so a Double column gives text such as "12.0".
     */
    public String getAsString(String columnName) {
        if (bean.get(columnName) == null) {
            return null;
        }
        return bean.get(columnName).toString();
    }
}
