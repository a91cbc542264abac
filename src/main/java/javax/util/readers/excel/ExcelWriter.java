/*
 * Builds a one-sheet .xls workbook in memory, one row at a time. Each write call appends a cell to
 * the current row at the next column, endRecord moves on to a new row, and close bolds and
 * auto-sizes the first row as a header before returning the workbook's bytes.
 */
package javax.util.readers.excel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelWriter {

    File file;
    Workbook workbook;
    Sheet sheet;
    Row currentRow;
    CellStyle dateStyle;
    /**
     * Index of the next row to create; the constructor creates row 0 and leaves this at 1.
     */
    int rowIndex = 0;
    /**
     * Column for the next write; endRecord resets it to 0.
     */
    int cellIndex = 0;

    public ExcelWriter(String fileName) throws FileNotFoundException {

      
        file = new File(fileName);
        workbook = new HSSFWorkbook();
        sheet = workbook.createSheet();
        // one style shared by every date cell, in the spreadsheet's short date format
        dateStyle = workbook.createCellStyle();
        // The spreadsheet stores dates as numbers, so without this format a date cell would show a
        // plain serial number.
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat("m/d/yy"));
        currentRow = sheet.createRow(rowIndex++);
    }

    public void write(Date value) {
        Cell cell = currentRow.createCell(cellIndex++);
        cell.setCellValue(value);
        cell.setCellStyle(dateStyle);
    }
    
    public void write(String value) {
        Cell cell = currentRow.createCell(cellIndex++);
        cell.setCellValue(value);
    }

    public void write(boolean value) {
        Cell cell = currentRow.createCell(cellIndex++);
        cell.setCellValue(value);
    }

    public void write(double value) {
        Cell cell = currentRow.createCell(cellIndex++);
        cell.setCellValue(value);
    }

    public void endRecord() {

        cellIndex = 0;

        // The next row is created right away, so calling endRecord after the last record leaves an
        // empty trailing row; in main, three records fill rows 0 to 2 and row 3 stays empty.
        currentRow = sheet.createRow(rowIndex++);

    }

    public byte[] close() throws IOException {

        // The header style is only built and applied here, so header cells keep the default style
        // until close.
        CellStyle style = workbook.createCellStyle();
        Font font = workbook.createFont();
        font.setFontHeightInPoints((short) 12);
        font.setFontName("Courier New");
        font.setBold(true);
        style.setFont(font);

        // style the header row and fit its columns
        Row rowHeader = sheet.getRow(0);
        // Row 0 always exists because the constructor creates it; only cells that were actually
        // written are visited.
        Iterator<Cell> cellIterator = rowHeader.cellIterator();
        while (cellIterator.hasNext()) {
            Cell cell = cellIterator.next();
            cell.setCellStyle(style);
            // Sizing after the bold font is applied lets the column width account for it.
            sheet.autoSizeColumn(cell.getColumnIndex());
        }

        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        workbook.write(fos);
        fos.close();
        return fos.toByteArray();
    }

    public static void main(String[] args) throws FileNotFoundException, IOException {
        ExcelWriter excel = new ExcelWriter("c:\\temp\\teste.xls");

        excel.write("coluna1");
        excel.write("coluna2");
        excel.write("coluna3");
        excel.endRecord();

        excel.write("coluna1");
        excel.write("coluna2");
        excel.write("coluna3");
        excel.endRecord();

        excel.write("coluna1");
        excel.write("coluna2");
        excel.write("coluna3");
        excel.endRecord();

        excel.close();

    }

}
