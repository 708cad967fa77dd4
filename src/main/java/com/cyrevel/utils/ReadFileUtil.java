/*
 * Splits a plain-text file into sections and reads back the text of one section. getTxtCatalog
 * scans each line once and records, for each section, its 1-based start row and index, and sets
 * the previous section's end to the row before the next section starts. getContentFromRowNum
 * rereads the file and uses those start and end rows to collect the text.
 */
package com.cyrevel.utils;

import com.cyrevel.wisdom.bean.TxtCatalogBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <p>
 * Title:ReadFileUtil
 * </p>
 * <p>
 * Description:读取txt文件的工具类
 * </p>
 * 
 */
public class ReadFileUtil {
	// 文件路径
	private String filePath = "";

	public ReadFileUtil(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 获得TXT文档的目录
	 * 
	 * @return
	 */
	public ArrayList<TxtCatalogBean> getTxtCatalog() {
		ArrayList<TxtCatalogBean> catalogList = new ArrayList<TxtCatalogBean>();
		File file = new File(filePath);
		// 读取文件
		BufferedReader reader = null;
		// 一次读一行，读入null时文件结束
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			// 标记行号
			long rowNumber = 0;
			// 一个布尔型标记，记录上一行是否为空行
			boolean isLastEmptyRow = false;
			// Example: lines "Title", "a", "", "Ch1" give section 0 starting at row 1 and ending
			// at row 3, then section 1 starting at row 4; several empty lines in a row still start
			// only one new section.
			while ((tempString = reader.readLine()) != null) {
				rowNumber++;
				// 第一行内容作为目录的第一节
				if (rowNumber == 1) {
					TxtCatalogBean mTxtCatalog = new TxtCatalogBean(
							tempString, rowNumber);
					// 我们规定小节均从0开始
					mTxtCatalog.setIndex(0);
					catalogList.add(mTxtCatalog);
				} else {
					if (tempString.equals("")) {
						isLastEmptyRow = true;
					} else {
						if (isLastEmptyRow) {
							// 如果上一行为空行时才开始新的一节
							TxtCatalogBean mTxtCatalog = new TxtCatalogBean(
									tempString, rowNumber);
							if (catalogList.size() > 0) {
								TxtCatalogBean mLastTxtCatalog = catalogList
										.get(catalogList.size() - 1);
								// 后来添加的小节的序号是最后节点的序号+1
								mTxtCatalog.setIndex(mLastTxtCatalog.getIndex() + 1);
								// 上一小节在当前行的前一行结束
								mLastTxtCatalog.setEndRowNumber(rowNumber - 1);
							}
							catalogList.add(mTxtCatalog);
							isLastEmptyRow = false;
						}
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			// 读取出错时不返回残缺的目录
			catalogList.clear();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {}
			}
		}
		// 设置最后一小节的标记
		if (!catalogList.isEmpty()) {
			(catalogList.get(catalogList.size() - 1)).setLastCatalog(true);
		}
		return catalogList;
	}

	/**
	 * 读取指定小节从起始行到结束行之间的正文
	 * 
	 * @param txtCatalog
	 * @return
	 */
	public TxtCatalogBean getContentFromRowNum(TxtCatalogBean txtCatalog) {
		StringBuffer content = new StringBuffer();
		File file = new File(filePath);
		// 读取文件
		BufferedReader reader = null;
		// 一次读一行，读入null时文件结束
		try {
			reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			int mRowNumber = 0;
			while ((tempString = reader.readLine()) != null) {
				mRowNumber++;
				// 一旦到了结束行便停止
				if (mRowNumber == txtCatalog.getEndRowNumber()) {
					break;
				}
				if (mRowNumber == txtCatalog.getStartRowNumber()) {
					content.append(tempString + "\r\n");
				}
				if (mRowNumber > txtCatalog.getStartRowNumber()) {
					// 在每段内容之前留4个空格的空间，这样好看点。
					content.append("    " + tempString + "\r\n");
				}
			}
			// 给txtCatalog的正文变量赋值
			txtCatalog.setBufferStr(content.toString());
			reader.close();
		} catch (IOException e) {
			// Unlike getTxtCatalog, a read failure propagates as an unchecked exception instead of
			// an empty result.
			throw new RuntimeException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		return txtCatalog;
	}
}
