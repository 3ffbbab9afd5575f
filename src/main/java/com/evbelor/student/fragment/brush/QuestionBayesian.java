package com.evbelor.student.fragment.brush;

/**
 * 
 * 描述: 贝叶斯算法 3次放弃点 0.45    0.23  0.091
 */
public class QuestionBayesian {

	//最大答题次数
	public static int MaxDatiTime =3;
	public static float Expect_P = 0.94f ;
	//放弃弹出的概率 
	public static float []typeC = {0.45f,0.23f,0.091f};

	/**
	 * 返回最大答题次数时的期望概率
	 * @return
     */
	public static float getMaxTimeExpect_P(){
		// Returns 0.941, just above Expect_P.
		return Expect_P+0.001f;
	}

	/**
	 * 返回期望概率
	 * @return
     */
	public static float getExpect_P(){
		return Expect_P;
	}

	/**
	 * 根据先验概率获取后验概率
	 * 
	 * @param typeIndex 类型下标
	 * @param P 先验概率
	 * @return 后验概率
	 */
	public static float getQuestionBayesian(int typeIndex, float P) {
		// typeIndex must be 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException.
		float C = typeC[typeIndex];

		// Computes P / ((1 - P) * C + P). With P 0.5 and C 0.45 this is 0.5 / 0.725, about 0.69.
		// For P above 0, the result rises as C falls.
		return (1f * P) / ((1f - P) * C + 1f * P);
	}

	/**
	 * 根据当前概率 得到放弃的次数
	 * 
	 * @param P 当前概率
	 * @param expectP 期望概率
	 * @return 返回当到达需要的概率时的答题次数
	 */
	public static int getQuestionExpectCount(int typeIndex, float P,float expectP) {
		int cout = 0;
		// 小于阀值的概率 继续迭代
		do {
			P = getQuestionBayesian(typeIndex, P);
			cout++;
			System.out.println("迭代次数：" + cout + "后验概率：" + P);
		} while ( P < expectP && cout < MaxDatiTime);
		return cout;
	}

	/**
	 * 根据当前概率 经过多次迭代 计算最终概率值
	 * 
	 * @param P 当前概率
	 * @return 返回当前获取到的概率
	 */
	public static float getQuestionResultByCount(int typeIndex, float P,int count) {
		for (int i = 0; i < count; i++) {
			P = getQuestionBayesian(typeIndex, P);
		}
		return P;
	}
  
	/**
	* 根据用户答题数据预测通过概率
	* @param data  答题不同类型数据
	* @return 返回通过概率
	 */
	public static float predictPassProbability(float[] data){
		if(data==null||data.length<=0){
			throw new IllegalArgumentException("数组为null或者大小为0");
		}
		float totalPro=0;
		for(float pro:data){
			totalPro+=pro;
		}
		// Plain mean: {0.8, 0.6} gives 0.7.
		return 	totalPro/data.length;	
	}
}
